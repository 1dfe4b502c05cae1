/*
 * Maps the number of failed recovery attempts to retry delays of 1s, 2s, 5s, 10s and 30s, then a
 * 45s cap.
 */
package com.wellezo.data.audio

internal object CaptureRecoveryBackoff {
    const val MAX_INTERVAL_MS = 45_000L

    private val RAMP_DELAYS_MS = longArrayOf(1_000L, 2_000L, 5_000L, 10_000L, 30_000L)

    /**
     * Negative counts use 1s; counts of 5 or more use 45s.
     */
    fun delayAfterFailureMs(failedAttemptCount: Int): Long = when {
        failedAttemptCount < 0 -> RAMP_DELAYS_MS.first()
        failedAttemptCount < RAMP_DELAYS_MS.size -> RAMP_DELAYS_MS[failedAttemptCount]
        else -> MAX_INTERVAL_MS
    }
}
