/*
 * Holds one snapshot of conversation-capture diagnostics, with flags, counters and readings
 * covering the service, capture, speech detection, auto-finalization, recovery, file and Room
 * writes, and the history screen. As a data class, equal values compare equal, and copy() can
 * change single fields. The companion's empty() builds a placeholder from positional arguments, so
 * its order must match the constructor.
 */
package com.wellezo.data.audio

/**
 * Fields named for times, ages, durations, IDs and Room counts are Strings rather than numbers.
 * That lets empty() fill them with a dash, which a Long field could not hold.
 */
data class ConversationLiveDiagnostics(
    val memoryEnabled: Boolean,
    val startOnBootEnabled: Boolean,
    val serviceRunning: Boolean,
    val recordingSessionActive: Boolean,
    val audioRecordState: String,
    val captureHealthy: Boolean,
    val activeRecordingSession: Boolean,
    val conversationState: String,
    val rawWebRtcVad: String,
    val confirmedSpeech: Boolean,
    val consecutiveConfirmedSpeechMs: Long,
    val lastConfirmedSpeechElapsedMs: String,
    val elapsedSinceLastConfirmedSpeechMs: String,
    val configuredSpeechEndWaitMs: Long,
    val automaticTimeoutCondition: Boolean,
    val trailingStartedElapsedMs: String,
    val trailingDeadlineElapsedMs: String,
    val msUntilHardDeadline: String,
    val conversationEndedCount: Int,
    val automaticCompleteCount: Int,
    val manualCompleteCount: Int,
    val activeSessionDurationSeconds: Long,
    val lastAutoFinalizationReason: String,
    val lastTimerResetReason: String,
    val rawWebRtcBlipsLast15Sec: Int,
    val pcmFramesLast5Sec: Int,
    val lastPcmAgeMs: String,
    val recoveryActive: Boolean,
    val recoveryAttemptCount: Int,
    val lastStartFailureReason: String,
    val bootReceiverInvocationCount: Int,
    val lastServiceStartReason: String,
    val vadMode: String,
    val conversationEndedAtElapsedMs: String,
    val completeActiveConversationStartedAtElapsedMs: String,
    val audioFileWriteCompletedAtElapsedMs: String,
    val fileWriteDurationMs: String,
    val roomInsertCompletedAtElapsedMs: String,
    val roomInsertDurationMs: String,
    val historyRepositoryEmissionAtElapsedMs: String,
    val historyViewModelReceivedAtElapsedMs: String,
    val historyUiStateUpdatedAtElapsedMs: String,
    val lastCompletedRecordingId: String,
    val lastCompletedRecordingStartedAt: String,
    val lastCompletedRecordingDurationMs: String,
    val historySelectedDate: String,
    val roomCountForSelectedDate: String,
    val historyUiItemCount: String
) {
    // empty() passes all 48 values by position, and many neighbouring fields are Strings. If a
    // field is added or reordered, this call must change with it, because a swap between two
    // String fields still compiles.
    companion object {
        // Placeholder state: every flag off, every counter zero, every text field a dash.
        fun empty() = ConversationLiveDiagnostics(
            false, false, false, false, "—", false, false, "—",
            "—", false, 0L, "—", "—", 0L, false, "—", "—", "—", 0, 0, 0, 0L,
            "—", "—", 0, 0, "—", false, 0, "—", 0, "—", "—", "—", "—",
            "—", "—", "—", "—", "—", "—", "—", "—", "—", "—",
            "—", "—", "—"
        )
    }
}
