package com.wellezo.data.audio

import com.wellezo.data.history.HistoryRefreshTelemetry
import com.wellezo.domain.model.RecordingSensitivity
import com.wellezo.domain.repository.SettingsRepository
import com.wellezo.domain.smartrecording.SmartRecordingConversationStateMachine.Phase
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.first

/**
 * Collects one read-only diagnostics panel snapshot from settings, audio capture, recording state,
 * the conversation tracker and the two telemetry holders.
 */
@Singleton
class ConversationDiagnosticsSnapshotter @Inject constructor(
    private val settingsRepository: SettingsRepository,
    private val microphoneAudioCapturer: MicrophoneAudioCapturer,
    private val recordingStateHolder: RecordingStateHolder,
    private val smartRecordingConversationTracker: SmartRecordingConversationTracker,
    private val conversationDebugTelemetry: ConversationDebugTelemetry,
    private val historyRefreshTelemetry: HistoryRefreshTelemetry,
) {

    /**
     * Suspends until settings emit. Each source is read in turn without a lock, so fields may come
     * from slightly different instants.
     */
    suspend fun capture(): ConversationLiveDiagnostics {
        // first() takes the current settings value and stops collecting, so the snapshot never
        // follows later changes.
        val settings = settingsRepository.getSettings().first()
        val session = microphoneAudioCapturer.debugSessionSnapshot()
        val tracker = smartRecordingConversationTracker.diagnosticSnapshot()
        // Capturing is not a pure read: every call reports the tracker's timeout condition to
        // telemetry before the panel is built.
        conversationDebugTelemetry.onTimeoutCondition(tracker.automaticTimeoutCondition)
        // Absent tracker timings show as "—" and present ones as plain numbers, e.g. 1500 becomes
        // "1500". Duration labels pair consecutive history timestamps, e.g. file-write completed
        // to Room insert completed.
        return ConversationLiveDiagnostics(
            memoryEnabled = settings.memoryEnabled,
            autoStartAfterReboot = settings.autoStartAfterReboot,
            serviceRunning = recordingStateHolder.isServiceRunning.value,
            recordingActive = recordingStateHolder.isRecordingActive.value,
            audioRecordState = session.audioRecordState,
            captureHealthy = session.captureHealthy,
            activeRecordingSession = session.activeRecordingSession,
            conversationPhase = tracker.phase.toPanelLabel(),
            rawWebRtcAudibleLabel = if (conversationDebugTelemetry.lastRawWebRtcSpeech) "SPEECH" else "SILENCE",
            rawWebRtcLastConfirmedSpeech = conversationDebugTelemetry.lastConfirmedSpeech,
            consecutiveSpeechElapsedMs = tracker.consecutiveConfirmedSpeechMs,
            lastConfirmedSpeechElapsedMs = tracker.lastConfirmedSpeechElapsedMs?.toString() ?: "—",
            elapsedSinceLastConfirmedSpeechMs = tracker.elapsedSinceLastConfirmedSpeechMs?.toString() ?: "—",
            configuredSpeechEndWaitMs = tracker.configuredSpeechEndWaitMs,
            automaticTimeoutConditionMet = tracker.automaticTimeoutCondition,
            trailingStartedElapsedMs = tracker.trailingStartedElapsedMs?.toString() ?: "—",
            trailingDeadlineElapsedMs = tracker.trailingDeadlineElapsedMs?.toString() ?: "—",
            hardDeadlineElapsedMs = tracker.msUntilHardDeadline?.toString() ?: "—",
            conversationEndedCount = conversationDebugTelemetry.conversationEndedCount,
            automaticCompleteCount = conversationDebugTelemetry.automaticCompleteCount,
            manualCompleteCount = conversationDebugTelemetry.manualCompleteCount,
            activeSessionDurationSeconds = session.activeSessionDurationSeconds,
            lastAutoFinalizationReason = conversationDebugTelemetry.lastAutoFinalizationReason,
            lastTimerResetReason = conversationDebugTelemetry.lastTimerResetReason,
            rawWebRtcBlipsLast15Sec = conversationDebugTelemetry.rawWebRtcBlipsLast15Sec(),
            pcmFramesLast5Sec = conversationDebugTelemetry.pcmFramesLast5Sec(),
            lastPcmDeliveryAgeMs = session.lastPcmAgeMs,
            autoRecoveryActive = conversationDebugTelemetry.recoveryActive,
            autoRecoveryAttemptCount = conversationDebugTelemetry.recoveryAttemptCount,
            lastStartFailureReason = conversationDebugTelemetry.lastStartFailureReason,
            bootReceiverInvocationCount = conversationDebugTelemetry.bootReceiverInvocationCount,
            lastServiceStartReason = conversationDebugTelemetry.lastServiceStartReason,
            effectiveVadMode = conversationDebugTelemetry.vadMode.toPanelLabel(),
            conversationEndedLabel = historyRefreshTelemetry.label(historyRefreshTelemetry.conversationEndedAtElapsedMs),
            completeActiveConversationStartedLabel = historyRefreshTelemetry.label(historyRefreshTelemetry.completeActiveConversationStartedAtElapsedMs),
            audioFileWriteCompletedLabel = historyRefreshTelemetry.label(historyRefreshTelemetry.audioFileWriteCompletedAtElapsedMs),
            audioWriteDurationLabel = historyRefreshTelemetry.durationMs(
                historyRefreshTelemetry.completeActiveConversationStartedAtElapsedMs,
                historyRefreshTelemetry.audioFileWriteCompletedAtElapsedMs,
            ),
            roomInsertCompletedLabel = historyRefreshTelemetry.label(historyRefreshTelemetry.roomInsertCompletedAtElapsedMs),
            roomInsertDurationLabel = historyRefreshTelemetry.durationMs(
                historyRefreshTelemetry.audioFileWriteCompletedAtElapsedMs,
                historyRefreshTelemetry.roomInsertCompletedAtElapsedMs,
            ),
            historyRepositoryEmissionLabel = historyRefreshTelemetry.label(historyRefreshTelemetry.historyRepositoryEmissionAtElapsedMs),
            historyViewModelReceivedLabel = historyRefreshTelemetry.label(historyRefreshTelemetry.historyViewModelReceivedAtElapsedMs),
            historyUiStateUpdatedLabel = historyRefreshTelemetry.label(historyRefreshTelemetry.historyUiStateUpdatedAtElapsedMs),
            saveRecordId = historyRefreshTelemetry.recordingIdLabel(),
            saveRecordStartedAt = historyRefreshTelemetry.recordingStartedAtLabel(),
            saveRecordDurationSec = historyRefreshTelemetry.recordingDurationLabel(),
            historySelectedDate = historyRefreshTelemetry.historySelectedDate,
            historyRoomCountForDate = historyRefreshTelemetry.roomCountForSelectedDate.toString(),
            historyUiItemCount = historyRefreshTelemetry.historyUiItemCount.toString(),
        )
    }

    /**
     * The exhaustive when has no else, so a new Phase value breaks compilation until it gets a
     * label. TRAILING_SILENCE is shortened to "TRAILING".
     */
    private fun Phase.toPanelLabel(): String = when (this) {
        Phase.LISTENING -> "LISTENING"
        Phase.RECORDING -> "RECORDING"
        Phase.TRAILING_SILENCE -> "TRAILING"
    }

    /**
     * vadMode is rendered through this mapping. Each label matches its enum name, and there is no
     * else branch.
     */
    private fun RecordingSensitivity.toPanelLabel(): String = when (this) {
        RecordingSensitivity.VOICE_ONLY -> "VOICE_ONLY"
        RecordingSensitivity.NORMAL -> "NORMAL"
        RecordingSensitivity.MAXIMUM -> "MAXIMUM"
    }
}
