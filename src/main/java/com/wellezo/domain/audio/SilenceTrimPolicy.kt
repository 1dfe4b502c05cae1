/*
 * Sets the silence-trim frame size, timing windows and amplitude thresholds, in 16-bit sample
 * units.
 */
package com.wellezo.domain.audio

object SilenceTrimPolicy {
    const val FRAME_MS = 20
    const val PRE_ROLL_MS = 250
    const val POST_ROLL_MS = 600
    const val OPEN_RMS = 96.0
    const val CLOSE_RMS = 48.0
    const val IMPULSE_PEAK = 384
}
