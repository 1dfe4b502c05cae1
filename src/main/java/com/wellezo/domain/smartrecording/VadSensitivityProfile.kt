package com.wellezo.domain.smartrecording

/**
 * The state machine rounds speechConfirmationMs up to whole frames, but compares
 * silenceConfirmationMs directly in milliseconds.
 */
data class VadSensitivityProfile(
    val webRtcSpeechDurationMs: Int,
    val webRtcSilenceDurationMs: Int,
    val speechConfirmationMs: Int,
    val silenceConfirmationMs: Int,
)
