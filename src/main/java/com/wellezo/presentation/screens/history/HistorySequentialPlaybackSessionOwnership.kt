package com.wellezo.presentation.screens.history

/**
 * Session/preparation ownership rules for sequential playback.
 *
 * `startSession` starts a sequential playback session. `startPreparation`
 * grants a unique async-preparation token inside that session. Starting a newer
 * preparation automatically invalidates every older preparation in the same
 * session. `invalidate` ends the current session and therefore invalidates both
 * pending preparation and current-session playback-state observation.
 */
class HistorySequentialPlaybackSessionOwnership {
    class Session internal constructor(internal val value: Long)

    class Preparation internal constructor(
        internal val session: Session,
        internal val value: Long,
    )

    private var sessionGeneration = 0L
    private var preparationGeneration = 0L

    /** True from startSession until the next invalidate. */
    var hasActiveSession = false
        private set

    fun startSession(): Session {
        hasActiveSession = true
        return Session(++sessionGeneration)
    }

    fun startPreparation(session: Session): Preparation? {
        if (!owns(session)) return null

        return Preparation(
            session = session,
            value = ++preparationGeneration,
        )
    }

    /**
     * Bumping both counters makes every Session and Preparation issued so far stale at once.
     */
    fun invalidate() {
        hasActiveSession = false
        sessionGeneration += 1L
        preparationGeneration += 1L
    }

    /**
     * Any later startSession or invalidate raises the generation, so every older Session stops
     * being owned.
     */
    fun owns(session: Session): Boolean = session.value == sessionGeneration

    /**
     * Both checks must pass. A preparation from the current session still loses ownership once a
     * newer preparation is started.
     */
    fun owns(preparation: Preparation): Boolean {
        return owns(preparation.session) &&
            preparation.value == preparationGeneration
    }

    fun ownsPlaybackState(
        session: Session,
        stateSourceFilePath: String?,
        currentItemFilePath: String?,
    ): Boolean {
        // A null current path never matches, even when the state path is also null.
        return owns(session) &&
            currentItemFilePath != null &&
            stateSourceFilePath == currentItemFilePath
    }
}
