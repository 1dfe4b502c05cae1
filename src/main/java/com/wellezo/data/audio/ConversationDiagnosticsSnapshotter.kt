/*
 * Builds one ConversationLiveDiagnostics record on demand from settings, the microphone capturer,
 * the recording state holder, the conversation tracker and two telemetry collectors. capture first
 * awaits the settings flow, then takes the capturer and tracker snapshots and reads the remaining
 * values directly, so the sources are sampled one after another rather than atomically. Missing
 * timings become a dash string, and enum values become short panel labels through the private
 * extensions at the end.
 */
package com.wellezo.data.audio

import com.wellezo.data.history.HistoryRefreshTelemetry
import com.wellezo.domain.model.RecordingSensitivity
import com.wellezo.domain.repository.SettingsRepository
import com.wellezo.domain.smartrecording.SmartRecordingConversationStateMachine.Phase
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.first

/**
 * Every caller shares one instance; it keeps no state of its own beyond the injected
 * collaborators.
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
     * Suspends only while waiting for settings; every other read is synchronous. Each call also
     * writes to the debug telemetry, so it is not a pure read.
     */
    suspend fun capture(): ConversationLiveDiagnostics {
        // first() suspends until the settings flow has emitted once, takes that value and stops
        // collecting.
        val settings = settingsRepository.settings.first()
        // The session and tracker snapshots are taken once and reused for every field below, so
        // fields from the same source stay consistent with each other.
        val session = microphoneAudioCapturer.debugSessionSnapshot()
        val tracker = smartRecordingConversationTracker.diagnosticSnapshot()
        // Each capture forwards the tracker's current timeout condition to the telemetry before
        // the record is built, so polling the panel also feeds that telemetry.
        conversationDebugTelemetry.onTimeoutCondition(tracker.automaticTimeoutCondition)
        // Null timing values become the dash string; for example, a tracker with no confirmed
        // speech yet yields a dash for both last-speech fields. rawWebRtcVad maps the last raw VAD
        // boolean to SPEECH or SILENCE. The two duration fields span consecutive pipeline stamps:
        // conversation completion start to file written, then file written to Room insert done.
        return ConversationLiveDiagnostics(
            memoryEnabled = settings.memoryEnabled,
            startOnBootEnabled = settings.autoStartAfterReboot,
            serviceRunning = recordingStateHolder.isServiceRunning.value,
            recordingSessionActive = recordingStateHolder.isRecordingActive.value,
            audioRecordState = session.audioRecordState,
            captureHealthy = session.captureHealthy,
            activeRecordingSession = session.activeRecordingSession,
            conversationState = tracker.phase.toPanelLabel(),
            rawWebRtcVad = if (conversationDebugTelemetry.lastRawWebRtcSpeech) "SPEECH" else "SILENCE",
            confirmedSpeech = conversationDebugTelemetry.lastConfirmedSpeech,
            consecutiveConfirmedSpeechMs = tracker.consecutiveConfirmedSpeechMs,
            lastConfirmedSpeechElapsedMs = tracker.lastConfirmedSpeechElapsedMs?.toString() ?: "—",
            elapsedSinceLastConfirmedSpeechMs = tracker.elapsedSinceLastConfirmedSpeechMs?.toString() ?: "—",
            configuredSpeechEndWaitMs = tracker.configuredSpeechEndWaitMs,
            automaticTimeoutCondition = tracker.automaticTimeoutCondition,
            trailingStartedElapsedMs = tracker.trailingStartedElapsedMs?.toString() ?: "—",
            trailingDeadlineElapsedMs = tracker.trailingDeadlineElapsedMs?.toString() ?: "—",
            msUntilHardDeadline = tracker.msUntilHardDeadline?.toString() ?: "—",
            conversationEndedCount = conversationDebugTelemetry.conversationEndedCount,
            automaticCompleteCount = conversationDebugTelemetry.automaticCompleteCount,
            manualCompleteCount = conversationDebugTelemetry.manualCompleteCount,
            activeSessionDurationSeconds = session.activeSessionDurationSeconds,
            lastAutoFinalizationReason = conversationDebugTelemetry.lastAutoFinalizationReason,
            lastTimerResetReason = conversationDebugTelemetry.lastTimerResetReason,
            rawWebRtcBlipsLast15Sec = conversationDebugTelemetry.rawWebRtcBlipsLast15Sec(),
            pcmFramesLast5Sec = conversationDebugTelemetry.pcmFramesLast5Sec(),
            lastPcmAgeMs = session.lastPcmAgeMs,
            recoveryActive = conversationDebugTelemetry.recoveryActive,
            recoveryAttemptCount = conversationDebugTelemetry.recoveryAttemptCount,
            lastStartFailureReason = conversationDebugTelemetry.lastStartFailureReason,
            bootReceiverInvocationCount = conversationDebugTelemetry.bootReceiverInvocationCount,
            lastServiceStartReason = conversationDebugTelemetry.lastServiceStartReason,
            vadMode = conversationDebugTelemetry.vadMode.toPanelLabel(),
            conversationEndedAtElapsedMs = historyRefreshTelemetry.label(historyRefreshTelemetry.conversationEndedAtElapsedMs),
            completeActiveConversationStartedAtElapsedMs = historyRefreshTelemetry.label(historyRefreshTelemetry.completeActiveConversationStartedAtElapsedMs),
            audioFileWriteCompletedAtElapsedMs = historyRefreshTelemetry.label(historyRefreshTelemetry.audioFileWriteCompletedAtElapsedMs),
            fileWriteDurationMs = historyRefreshTelemetry.durationMs(
                historyRefreshTelemetry.completeActiveConversationStartedAtElapsedMs,
                historyRefreshTelemetry.audioFileWriteCompletedAtElapsedMs,
            ),
            roomInsertCompletedAtElapsedMs = historyRefreshTelemetry.label(historyRefreshTelemetry.roomInsertCompletedAtElapsedMs),
            roomInsertDurationMs = historyRefreshTelemetry.durationMs(
                historyRefreshTelemetry.audioFileWriteCompletedAtElapsedMs,
                historyRefreshTelemetry.roomInsertCompletedAtElapsedMs,
            ),
            historyRepositoryEmissionAtElapsedMs = historyRefreshTelemetry.label(historyRefreshTelemetry.historyRepositoryEmissionAtElapsedMs),
            historyViewModelReceivedAtElapsedMs = historyRefreshTelemetry.label(historyRefreshTelemetry.historyViewModelReceivedAtElapsedMs),
            historyUiStateUpdatedAtElapsedMs = historyRefreshTelemetry.label(historyRefreshTelemetry.historyUiStateUpdatedAtElapsedMs),
            lastCompletedRecordingId = historyRefreshTelemetry.recordingIdLabel(),
            lastCompletedRecordingStartedAt = historyRefreshTelemetry.recordingStartedAtLabel(),
            lastCompletedRecordingDurationMs = historyRefreshTelemetry.recordingDurationLabel(),
            historySelectedDate = historyRefreshTelemetry.historySelectedDate,
            roomCountForSelectedDate = historyRefreshTelemetry.roomCountForSelectedDate.toString(),
            historyUiItemCount = historyRefreshTelemetry.historyUiItemCount.toString(),
        )
    }

    /**
     * The when is exhaustive over the enum, so a new Phase constant fails compilation until it
     * gets a label here. TRAILING_SILENCE is shortened to TRAILING, and the other labels match
     * their constant names.
     */
    private fun Phase.toPanelLabel(): String = when (this) {
        Phase.LISTENING -> "LISTENING"
        Phase.RECORDING -> "RECORDING"
        Phase.TRAILING_SILENCE -> "TRAILING"
    }

    /**
     * Labels mirror the constant names one to one. As with Phase, a new RecordingSensitivity
     * constant must be mapped here before the code compiles.
     */
    private fun RecordingSensitivity.toPanelLabel(): String = when (this) {
        RecordingSensitivity.VOICE_ONLY -> "VOICE_ONLY"
        RecordingSensitivity.NORMAL -> "NORMAL"
        RecordingSensitivity.MAXIMUM -> "MAXIMUM"
    }
}
