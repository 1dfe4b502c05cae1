/*
 * Cycles sequential playback speed through 1.0, 2.0 and 3.0, then wraps to 1.0.
 */
package com.wellezo.presentation.screens.history

object HistorySequentialPlaybackSpeed {
    const val INITIAL: Float = 1.0f

    private val supported = listOf(1.0f, 2.0f, 3.0f)

    fun next(current: Float): Float {
        val currentIndex = supported.indexOf(current)
        // A speed not in the list gives index -1, so the result is 1.0.
        return supported[(currentIndex + 1).mod(supported.size)]
    }
}
