/*
 * Decides whether local recordings may be evicted after a downgrade. It keeps the last decided
 * state in private shared preferences, so a later check can tell a fresh loss of access from one
 * already handled. evaluate reads that state, passes it to the pure decide function and writes the
 * result back only when it changes.
 */
package com.wellezo.domain.storage

import android.content.Context
import android.content.SharedPreferences
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class DowngradeStorageProtection @Inject constructor(
    @ApplicationContext context: Context,
) {
    private val preferences: SharedPreferences = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE)

    fun evaluate(entitled: Boolean, expiredTrial: Boolean, overFreeLimit: Boolean): Decision {
        // Unknown or missing stored values map to no previous state.
        val previous = State.entries.firstOrNull { it.name == preferences.getString(KEY_STATE, null) }
        val decision = decide(previous, entitled, expiredTrial, overFreeLimit)
        // commit() writes synchronously, so the new state is stored before the decision is
        // returned.
        if (decision.state != previous) preferences.edit().putString(KEY_STATE, decision.state.name).commit()
        return decision
    }

    enum class State { ENTITLED, FREE, PROTECTED }

    data class Decision(
        val state: State,
        val notifyExpiry: Boolean = false,
        val notifyOverLimit: Boolean = false,
    ) {
        val canEvict get() = state != State.PROTECTED
    }

    companion object {
        private const val PREFS_FILE = "local_retention_access"
        private const val KEY_STATE = "state"

        fun decide(
            previous: State?,
            entitled: Boolean,
            expiredTrial: Boolean,
            overFreeLimit: Boolean,
        ): Decision = when {
            entitled -> Decision(State.ENTITLED)
            !overFreeLimit -> Decision(State.FREE)
            // Order matters: entitlement and staying under the free limit win first. Example:
            // previous ENTITLED, now not entitled and over the limit, gives PROTECTED with
            // notifyExpiry; the next call sees PROTECTED and returns it without notifying again.
            previous == State.PROTECTED -> Decision(State.PROTECTED)
            previous == State.ENTITLED || (previous == null && expiredTrial) ->
                Decision(State.PROTECTED, notifyExpiry = true)
            previous == null -> Decision(State.PROTECTED, notifyOverLimit = true)
            else -> Decision(State.FREE)
        }
    }
}
