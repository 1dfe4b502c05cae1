/*
 * Maps each recording sensitivity to four millisecond thresholds. The state machine reads only the
 * speech and silence confirmation values, turning the speech value into a frame count.
 */
package com.wellezo.domain.smartrecording

import com.wellezo.domain.model.RecordingSensitivity

data class VadSensitivityProfile(
    val webRtcSpeechDurationMs: Int,
    val webRtcSilenceDurationMs: Int,
    val speechConfirmationMs: Int,
    val silenceConfirmationMs: Int,
)

/**
 * Maps user-facing sensitivity to detector thresholds.
 */
fun RecordingSensitivity.toVadSensitivityProfile(): VadSensitivityProfile = when (this) {
    RecordingSensitivity.VOICE_ONLY -> VadSensitivityProfile(
        120,
        350,
        220,
        400,
    )
    RecordingSensitivity.NORMAL -> VadSensitivityProfile(
        80,
        300,
        160,
        400,
    )
    /**
     * With 20 ms frames, 60 ms rounds up to 3 confirmation frames, against 8 for NORMAL and 11 for
     * VOICE_ONLY.
     */
    RecordingSensitivity.MAXIMUM -> VadSensitivityProfile(
        40,
        200,
        60,
        400,
    )
}
