/*
 * Turns incoming PCM into smart-recording conversation events. Audio is downsampled into 16 kHz
 * frames, and each frame goes through the WebRTC engine, the neural validator and the acoustic
 * gate before the combined verdict reaches the conversation tracker. start() configures the engine
 * and tracker, creates the validator and launches a scope that follows the speech-end wait
 * setting; stop() tears these down and returns the tracker's final event. Every state change and
 * frame step runs under lifecycleLock, so processing, playback resets and setting updates never
 * overlap start's locked section or stop.
 */
package com.wellezo.data.audio

import com.wellezo.data.audio.neural.NeuralCandidateValidator
import com.wellezo.data.audio.neural.NeuralVadFactory
import com.wellezo.domain.audio.ReleaseVadProfile
import com.wellezo.domain.audio.VoiceActivityDetectionResult
import com.wellezo.domain.audio.VoiceActivityDetector
import com.wellezo.domain.model.RecordingSensitivity
import com.wellezo.domain.repository.PlaybackRepository
import com.wellezo.domain.repository.SettingsRepository
import com.wellezo.domain.smartrecording.SmartRecordingConversationEvent
import java.util.concurrent.CancellationException
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import timber.log.Timber

@Singleton
class VoiceActivityDetectorImpl @Inject constructor(
    private val webRtcVadEngine: WebRtcVadEngine,
    private val smartRecordingConversationTracker: SmartRecordingConversationTracker,
    private val settingsRepository: SettingsRepository,
    private val playbackRepository: PlaybackRepository,
    private val systemAudioPlaybackGate: SystemAudioPlaybackGate,
    private val conversationDebugTelemetry: ConversationDebugTelemetry,
    private val ioDispatcher: CoroutineDispatcher,
    private val neuralVadFactory: NeuralVadFactory
) : VoiceActivityDetector {
    private val pcmDownsampler = PcmDownsampler()
    private val voiceOnlyAcousticGate = VoiceOnlyAcousticGate()
    /**
     * Guards isRunning transitions, the scope, job and validator, and every call into the engine,
     * downsampler and tracker.
     */
    private val lifecycleLock = Any()

    /**
     * These three are non-null only between a successful start and the next stop.
     */
    private var detectorScope: CoroutineScope? = null
    private var settingsJob: Job? = null
    private var neuralValidator: NeuralCandidateValidator? = null

    /**
     * Volatile so the unlocked early return in start sees a stop made on another thread; the value
     * is checked again under the lock.
     */
    @Volatile
    private var isRunning = false

    @Volatile
    private var recordingSensitivity: RecordingSensitivity = RecordingSensitivity.NORMAL

    override suspend fun start() {
        if (isRunning) return
        // Settings are read before locking because first() suspends and a synchronized block
        // cannot suspend.
        val settings = settingsRepository.settings.first()
        val callerContext = currentCoroutineContext()
        synchronized(lifecycleLock) {
            // If the caller was cancelled while settings were loading, this throws before any
            // state changes.
            callerContext.ensureActive()
            // Handles two concurrent start calls that both passed the unlocked check.
            if (isRunning) return
            // Sensitivity comes from ReleaseVadProfile.LOCKED, not from settings; settings supply
            // only speechEndWaitSeconds.
            val configuredSensitivity = ReleaseVadProfile.LOCKED
            recordingSensitivity = configuredSensitivity
            conversationDebugTelemetry.setVadMode(configuredSensitivity)

            try {
                webRtcVadEngine.configure(configuredSensitivity)
                smartRecordingConversationTracker.start(
                    speechEndWaitSeconds = settings.speechEndWaitSeconds,
                    recordingSensitivity = configuredSensitivity
                )
            } catch (error: Exception) {
                // Clean up partial WebRTC state before propagating startup failure.
                webRtcVadEngine.close()
                // isRunning is still false here, so a later start retries from the beginning.
                throw error
            }
            pcmDownsampler.reset()
            neuralValidator = NeuralCandidateValidator(
                createDetector = neuralVadFactory::create,
                onUnavailable = { stage, error ->
                    Timber.w("NEURAL_VAD_UNAVAILABLE stage=%s exception=%s fallback=WEBRTC", stage, error::class.java.simpleName)
                }
            )
            // Set before the collector launches, so its first emission passes the isRunning check.
            isRunning = true
            // The SupervisorJob is parented to the caller's Job, so cancelling the caller also
            // cancels the settings collector.
            val ownedScope = CoroutineScope(SupervisorJob(callerContext[Job]) + ioDispatcher)
            detectorScope = ownedScope

            // Follow speech-end wait changes, only emitting when the value actually changes.
            settingsJob = ownedScope.launch {
                settingsRepository.settings
                    .map { it.speechEndWaitSeconds }
                    .distinctUntilChanged()
                    .catch { error ->
                        if (error is CancellationException) throw error
                        // Any other error is logged and ends the flow, so wait-time updates stop
                        // until the next start.
                        Timber.e(error, "VAD settings observation failed")
                    }
                    .collect { seconds ->
                        synchronized(lifecycleLock) {
                            // The identity check stops a collector left over from an earlier start
                            // from updating the tracker after a stop/start cycle.
                            if (!isRunning || detectorScope !== ownedScope) return@collect
                            smartRecordingConversationTracker.updateSpeechEndWaitSeconds(seconds)
                        }
                    }
            }
        }
    }

    override fun stop(): VoiceActivityDetectionResult {
        return synchronized(lifecycleLock) {
            // Calling stop while not running returns Empty and changes nothing.
            if (!isRunning) return@synchronized VoiceActivityDetectionResult.Empty
            isRunning = false
            settingsJob?.cancel()
            settingsJob = null
            detectorScope?.cancel()
            detectorScope = null
            neuralValidator?.close()
            neuralValidator = null
            webRtcVadEngine.close()
            pcmDownsampler.reset()
            // The tracker is stopped after the engine closes, and its final event, if any, is
            // returned with containsConfirmedSpeech false.
            val finalEvent = smartRecordingConversationTracker.stop()
            VoiceActivityDetectionResult(listOfNotNull(finalEvent), false)
        }
    }

    /**
     * Does not check isRunning; when stopped, the validator is null and is skipped.
     */
    override fun resetConversationStateForPlayback() {
        synchronized(lifecycleLock) {
            // Drop buffered/partial PCM before tearing down conversation state.
            pcmDownsampler.reset()
            neuralValidator?.reset()
            smartRecordingConversationTracker.resetForPlayback()
        }
    }

    override fun process(samples: ShortArray, offset: Int, count: Int): VoiceActivityDetectionResult {
        return synchronized(lifecycleLock) {
            val playbackActive = playbackRepository.isPlaybackActive.value
            // During the soft post-playback window, skip VAD/tracker processing so playback
            // tail echo cannot switch to LISTENING or extend the turn.
            val systemAudioSuppressed = !playbackActive && systemAudioPlaybackGate.isSoftSuppressedNow()
            // For example, if playback is inactive but the gate is still soft-suppressed, Empty is
            // returned and the tracker receives no frame.
            if (!isRunning || playbackActive || systemAudioSuppressed) return@synchronized VoiceActivityDetectionResult.Empty
            val events = mutableListOf<SmartRecordingConversationEvent>()
            var speechDetected = false
            pcmDownsampler.process(samples, offset, count) { frame16k ->
                val webRtcSpeech = webRtcVadEngine.isSpeech(frame16k)
                // Cannot fail here, because isRunning was checked under the same lock and the
                // validator exists whenever the detector is running.
                val currentNeuralValidator = checkNotNull(neuralValidator)
                currentNeuralValidator.processFrame(frame16k, webRtcSpeech) { candidateFrame, rawSpeech, neuralVerdict ->
                    // A missing neural verdict falls back to the WebRTC/acoustic decision.
                    val acousticSpeech = when {
                        // In VOICE_ONLY while listening, speech must pass both the raw WebRTC flag
                        // and the acoustic gate.
                        recordingSensitivity == RecordingSensitivity.VOICE_ONLY &&
                            smartRecordingConversationTracker.isListening() -> {
                            val features = voiceOnlyAcousticGate.analyze(candidateFrame)
                            rawSpeech && voiceOnlyAcousticGate.accepts(features)
                        }

                        // While idle (neither listening nor recording), the gate decides using the
                        // raw WebRTC flag as input.
                        !smartRecordingConversationTracker.isListening() &&
                            !smartRecordingConversationTracker.isRecording() ->
                            voiceOnlyAcousticGate.accepts(candidateFrame, rawSpeech)
                        else -> rawSpeech
                    } && (neuralVerdict ?: true)
                    // The tracker always receives the raw flag, so it can see unconfirmed speech
                    // alongside the confirmed decision.
                    val result = smartRecordingConversationTracker.onVadFrame(
                        rawSpeech = rawSpeech,
                        confirmedSpeech = acousticSpeech
                    )
                    result.event?.let(events::add)
                    // An OR across all frames in this call: one confirmed frame makes the whole
                    // result report speech.
                    speechDetected = result.isConfirmedSpeech || speechDetected
                }
            }
            // events keeps tracker events in frame order; if no frame completed, it is empty and
            // speech is false.
            VoiceActivityDetectionResult(events = events, containsConfirmedSpeech = speechDetected)
        }
    }
}
