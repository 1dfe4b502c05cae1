package com.wellezo.domain.audio

/**
 * Why recording began: device boot, a user action, or capture recovery.
 */
enum class RecordingStartReason {
    BOOT,
    USER,
    RECOVERY,
}
