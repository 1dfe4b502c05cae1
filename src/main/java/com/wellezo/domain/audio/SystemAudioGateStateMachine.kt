package com.wellezo.domain.audio

/**
 * System-audio playback state transitions.
 *
 * Pure function: same inputs in, same outputs out. No side effects, no time
 * source of its own; the caller supplies the monotonic clock value.
 *
 * Release behaves as a soft gate:
 * - `GateActivated` marks system audio as suppressed immediately;
 * - `GateReleased` keeps it suppressed for the next [RELEASE_TAIL_MS]
 *   until the tail completes.
 */
object SystemAudioGateStateMachine {

    /** Length of the suppression tail after playback stops. */
    const val RELEASE_TAIL_MS: Long = 400L

    sealed interface Event {
        /** Playback started; system audio is suppressed. */
        data object GateActivated : Event

        /** Playback stopped; soft gate keeps suppressing the tail until it expires. */
        data object GateReleased : Event

        /** No state transition occurred. */
        data object NoChange : Event

        /** The tail has expired; system-audio is no longer suppressed from playback. */
        data object TailCompleted : Event
    }

    data class State(
        val playbackActive: Boolean = false,
        val releaseDeadlineElapsedRealtime: Long? = null,
    ) {
        /**
         * Suppressed while playback is active and before the deadline; at exactly the deadline it
         * is no longer suppressed.
         */
        fun isSoftSuppressed(nowElapsedRealtime: Long): Boolean {
            if (playbackActive) return true
            val deadline = releaseDeadlineElapsedRealtime
            return deadline != null && nowElapsedRealtime < deadline
        }
    }

    fun onPlaybackActivityChanged(
        previous: State,
        nowActive: Boolean,
        nowElapsedRealtime: Long,
    ): Pair<State, Event> =
        when {
            // Activation clears any pending tail deadline, so playback that resumes mid-tail drops
            // the old tail.
            nowActive && !previous.playbackActive ->
                State(playbackActive = true, releaseDeadlineElapsedRealtime = null) to Event.GateActivated
            // Example: released at 1000 ms gives a deadline of 1400 ms.
            !nowActive && previous.playbackActive ->
                State(
                    playbackActive = false,
                    releaseDeadlineElapsedRealtime = nowElapsedRealtime + RELEASE_TAIL_MS,
                ) to Event.GateReleased
            else ->
                previous to Event.NoChange
        }

    fun onTick(
        previous: State,
        nowElapsedRealtime: Long,
    ): Pair<State, Event> {
        val deadline = previous.releaseDeadlineElapsedRealtime ?: return previous to Event.NoChange
        // Active playback never completes a tail, even when a deadline is present.
        if (previous.playbackActive) return previous to Event.NoChange
        // The deadline counts as expired here, matching isSoftSuppressed; expiry resets to the
        // default State.
        return if (nowElapsedRealtime >= deadline) {
            State() to Event.TailCompleted
        } else {
            previous to Event.NoChange
        }
    }
}
