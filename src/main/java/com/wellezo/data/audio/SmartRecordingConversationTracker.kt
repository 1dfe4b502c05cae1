/*
 * Wraps one conversation state machine behind a single lock, so VAD frames, settings changes and
 * lifecycle calls arriving on different threads all see a consistent phase. start applies the wait
 * time and sensitivity and only then resets, so a new conversation begins with those settings.
 * onVadFrame feeds each frame with a monotonic timestamp and returns the event, the
 * confirmed-speech flag and the derived voice activity state. After each call that can change the
 * phase, the state is written to the voice activity repository outside the lock.
 */
package com.wellezo.data.audio

import com.wellezo.domain.model.RecordingSensitivity
import com.wellezo.domain.model.VoiceActivityState
import com.wellezo.domain.repository.VoiceActivityRepository
import com.wellezo.domain.smartrecording.ConversationStateMachineDiagnostics
import com.wellezo.domain.smartrecording.SmartRecordingConversationEvent
import com.wellezo.domain.smartrecording.SmartRecordingConversationStateMachine
import com.wellezo.domain.smartrecording.toVadSensitivityProfile
import com.wellezo.domain.time.MonotonicClock
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.ranges.coerceAtLeast

@Singleton
class SmartRecordingConversationTracker @Inject constructor(
    private val voiceActivityRepository: VoiceActivityRepository,
    private val monotonicClock: MonotonicClock,
    private val conversationDebugTelemetry: ConversationDebugTelemetry
) {
    /**
     * Guards every read and write of stateMachine. Repository and diagnostics calls are made after
     * the lock is released, so their listeners never run while it is held.
     */
    private val lock = Any()
    private val stateMachine = SmartRecordingConversationStateMachine()
    fun start(speechEndWaitSeconds: Int, recordingSensitivity: RecordingSensitivity) {
        synchronized(lock) {
            stateMachine.setSpeechEndWaitSeconds(speechEndWaitSeconds)
            stateMachine.setVadSensitivityProfile(recordingSensitivity.toVadSensitivityProfile())
            stateMachine.reset()
        }
        publishVoiceActivityState()
    }

    fun updateSpeechEndWaitSeconds(seconds: Int) {
        synchronized(lock) { stateMachine.setSpeechEndWaitSeconds(seconds) }
        // The bridge gets milliseconds with a floor of one second. For example, 5 gives 5000,
        // while 0 or -3 give 1000.
        ConversationEndDiagnosticsBridge.onSpeechEndWaitConfigured(seconds.coerceAtLeast(1) * 1_000L)
    }

    /**
     * Changes only the profile: it does not reset the machine or publish a new state.
     */
    fun updateRecordingSensitivity(sensitivity: RecordingSensitivity) {
        synchronized(lock) { stateMachine.setVadSensitivityProfile(sensitivity.toVadSensitivityProfile()) }
    }

    /**
     * Returns whatever finishConversationIfActive yields, which may be null, and publishes the
     * resulting phase afterwards.
     */
    fun stop(): SmartRecordingConversationEvent? {
        val event = synchronized(lock) { stateMachine.finishConversationIfActive() }
        publishVoiceActivityState()
        return event
    }

    fun resetForPlayback() {
        synchronized(lock) { stateMachine.reset() }
        publishVoiceActivityState()
    }

    fun isListening(): Boolean = synchronized(lock) {
        stateMachine.currentPhase == SmartRecordingConversationStateMachine.Phase.LISTENING
    }

    fun isRecording(): Boolean = synchronized(lock) {
        stateMachine.currentPhase == SmartRecordingConversationStateMachine.Phase.RECORDING
    }

    fun diagnosticSnapshot(): ConversationStateMachineDiagnostics = synchronized(lock) {
        stateMachine.diagnosticSnapshot(monotonicClock.elapsedRealtime())
    }

    fun onVadFrame(rawSpeech: Boolean, confirmedSpeech: Boolean): SmartRecordingFrameResult {
        val result = synchronized(lock) {
            // The clock is read inside the lock, so timestamps reach the machine in the same order
            // as the frames.
            val step = stateMachine.onVadFrame(rawSpeech, confirmedSpeech, monotonicClock.elapsedRealtime())
            SmartRecordingFrameResult(step.event, step.isPcmConfirmedSpeech, step.phase.toVoiceActivityState())
        }
        voiceActivityRepository.setVoiceActivityState(result.voiceActivityState)
        return result
    }

    private fun publishVoiceActivityState() {
        val state = synchronized(lock) { stateMachine.currentPhase.toVoiceActivityState() }
        voiceActivityRepository.setVoiceActivityState(state)
    }

    /**
     * Only RECORDING counts as speech, while LISTENING and TRAILING_SILENCE both show as
     * NO_SPEECH. Because the when is exhaustive, any new phase must be mapped here.
     */
    private fun SmartRecordingConversationStateMachine.Phase.toVoiceActivityState():
        VoiceActivityState = when (this) {
        SmartRecordingConversationStateMachine.Phase.RECORDING -> VoiceActivityState.SPEECH
        SmartRecordingConversationStateMachine.Phase.LISTENING,
        SmartRecordingConversationStateMachine.Phase.TRAILING_SILENCE -> VoiceActivityState.NO_SPEECH
    }

}
