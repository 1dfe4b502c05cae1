package com.wellezo.domain.audio

/**
 * Why recording began: device boot, a user action, capture recovery, or the memory setting turning
 * back on.
 */
enum class RecordingStartReason {
    BOOT,
    USER,
    RECOVERY,
    PREFERENCE_RESTORE,
}
