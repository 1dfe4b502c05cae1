/*
 * Serializes recording sessions: opening a session invalidates the previous one, and the new one
 * is admitted only after the previous one calls complete. Sessions are chained through the
 * finished deferred. A caller opens, awaits its turn, acts while active, then completes to release
 * the next.
 */
package com.wellezo.data.audio

import kotlinx.coroutines.CompletableDeferred
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class RecordingSessionOwnership @Inject constructor() {
    /**
     * ownsResources ignores valid, so an admitted session that was invalidated still holds
     * resources and must release them before complete.
     */
    class Session internal constructor(private val predecessor: CompletableDeferred<Unit>?) {
        internal val finished = CompletableDeferred<Unit>()
        private val lock = Any()
        private var admitted = false
        private var valid = true

        suspend fun awaitPredecessor() {
            predecessor?.await()
        }

        suspend fun awaitTurn(): Boolean {
            awaitPredecessor()
            return synchronized(lock) {
                if (!valid) return@synchronized false
                admitted = true
                true
            }
        }

        val isActive: Boolean
            get() = synchronized(lock) { valid && admitted }

        fun ownsResources(): Boolean = synchronized(lock) { admitted }

        fun runIfActive(action: () -> Unit): Boolean {
            synchronized(lock) {
                if (!valid || !admitted) return false
                // The action runs under the lock, so invalidate cannot slip in between the check
                // and the action; a blocking action also blocks invalidate.
                action()
                return true
            }
        }

        fun invalidate() {
            synchronized(lock) { valid = false }
        }

        fun complete() {
            invalidate()
            finished.complete(Unit)
        }
    }

    private var latest: Session? = null

    @Synchronized
    fun openSession(): Session {
        latest?.invalidate()
        // With no earlier session, the predecessor is null and awaitTurn admits at once.
        return Session(latest?.finished).also { latest = it }
    }
}
