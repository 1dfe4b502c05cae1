package com.wellezo.data.audio

/** Coarse capture-session fields for debug output. */
data class CapturerDebugSessionSnapshot(
    val captureHealthy: Boolean,
    val activeRecordingSession: Boolean,
    val activeSessionDurationSeconds: Long,
    val audioRecordState: String,
    val lastPcmAgeMs: String,
)
