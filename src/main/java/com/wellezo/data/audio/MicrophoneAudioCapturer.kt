/*
 * Owns the microphone and runs the continuous capture loop. start and recover work under
 * lifecycleMutex: they build an AudioRecord and launch a lazily started coroutine that reads PCM
 * blocks until acceptsPcm is cleared, the owner ends, or the job is cancelled. On each pass the
 * loop applies any pending mode change, checks the in-app playback and system-audio gates, reads a
 * block and, under captureMutex, sends it to one of three paths: the ALL_AUDIO append,
 * NonSpeechAudioGate blocks, or the voice activity detector. Recent audio is kept in pcmRingBuffer
 * for pre-roll, and open sessions build up in conversationRecordingBuffer. Finished sessions go to
 * the coordinator through completeActiveConversation.
 */
package com.wellezo.data.audio

import android.media.AudioRecord
import android.os.SystemClock
import com.wellezo.core.constants.AudioConstants
import com.wellezo.data.history.HistoryRefreshTelemetry
import com.wellezo.domain.audio.ConversationRecordingBuffer
import com.wellezo.domain.audio.NonSpeechAudioGate
import com.wellezo.domain.audio.PcmRingBuffer
import com.wellezo.domain.audio.VoiceActivityDetectionResult
import com.wellezo.domain.audio.VoiceActivityDetector
import com.wellezo.domain.model.PcmAudioSnapshot
import com.wellezo.domain.model.RecordingMode
import com.wellezo.domain.repository.PlaybackRepository
import com.wellezo.domain.repository.SettingsRepository
import com.wellezo.domain.smartrecording.SmartRecordingConversationEvent
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.math.min
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import timber.log.Timber

/**
 * PCM pipeline log tag.
 */
private const val PCM_PIPELINE_TAG = "PcmPipeline"

// Interval, in audio reads, at which diagnostic logs are emitted.
private const val AUDIO_READ_LOG_INTERVAL = 50

/** Singleton owner of the physical microphone and continuous PCM capture loop. */
@Singleton
class MicrophoneAudioCapturer @Inject constructor(
    private val ioDispatcher: CoroutineDispatcher,
    internal val pcmRingBuffer: PcmRingBuffer,
    private val conversationRecordingBuffer: ConversationRecordingBuffer,
    internal val voiceActivityDetector: VoiceActivityDetector,
    private val playbackRepository: PlaybackRepository,
    private val conversationRecordingSessionCoordinator: ConversationRecordingSessionCoordinator,
    private val systemAudioPlaybackGate: SystemAudioPlaybackGate,
    private val conversationDebugTelemetry: ConversationDebugTelemetry,
    private val historyRefreshTelemetry: HistoryRefreshTelemetry,
    private val audioRecordFactory: AudioRecordFactory,
    internal val settingsRepository: SettingsRepository
) {
    /**
     * The recorder in current use. The completion handler and stopAndReleaseLocked clear it only
     * when it is still the same instance, so a late completion from an earlier job cannot clear a
     * newer recorder.
     */
    @Volatile private var audioRecord: OwnedAudioRecord? = null
    @Volatile private var captureJob: Job? = null
    /**
     * The session that last started capture. The public stop, snapshot and release calls compare
     * against it by identity and ignore any other session.
     */
    @Volatile private var resourceOwner: RecordingSessionOwnership.Session? = null
    /**
     * Stays 0 until the first read after a start; debugSessionSnapshot then shows "—" instead of
     * an age.
     */
    @Volatile internal var lastSuccessfulReadElapsedRealtime: Long = 0L

    /**
     * Wall-clock start of the open session, back-dated by its pre-roll. It is reset to 0 after
     * each completion, which makes the debug duration read 0.
     */
    private var sessionStartedAtEpochMillis = 0L
    /**
     * This flag and the next one detect edges, so the work on entering and leaving each gate runs
     * once per transition and not on every chunk.
     */
    private var wasPlaybackActive = false
    private var wasSystemAudioSoftActive = false
    /**
     * The mode that was in effect when the open session began. It is passed to the coordinator and
     * controls preserveShortAudio.
     */
    private var sessionRecordingMode = RecordingMode.SPEECH_ONLY
    internal var nonSpeechGate: NonSpeechAudioGate? = null
    /**
     * Written by observeRecordingMode and compared with activeMode at the top of each loop pass.
     */
    @Volatile internal var requestedMode = RecordingMode.SPEECH_ONLY
    /**
     * Trailing-silence limit for the non-speech path, coerced to at least 1 second when used.
     */
    @Volatile internal var silenceEndWaitSeconds = 30
    @Volatile internal var activeMode = RecordingMode.SPEECH_ONLY
    /**
     * Guards chunk processing, mode switches and conversation completion, so a manual snapshot or
     * a teardown never lands in the middle of a chunk.
     */
    internal val captureMutex = Mutex()
    /**
     * Serialises start, recover and releaseAfterSnapshot, so only one of them creates or tears
     * down a recorder at a time.
     */
    private val lifecycleMutex = Mutex()
    /**
     * Shared stop flag, checked between almost every step of the loop. It is set true only in
     * startLocked. It is cleared by stopping, and also by switching to ALL_AUDIO at runtime.
     */
    internal val acceptsPcm = AtomicBoolean(false)
    /**
     * Moves to STARTING on start and to HEALTHY on the first positive read. It ends as FAILED if
     * the loop ends while still wanted, and as STOPPED otherwise.
     */
    internal val _captureHealth = MutableStateFlow(CaptureHealth.STOPPED)
    val captureHealth: StateFlow<CaptureHealth> = _captureHealth.asStateFlow()

    /** Starts continuous PCM capture and its conversation detector. */
    suspend fun start(scope: CoroutineScope, owner: RecordingSessionOwnership.Session): Boolean = lifecycleMutex.withLock {
        currentCoroutineContext().ensureActive()
        if (!owner.isActive || !scope.isActive) return@withLock false
        // A running, healthy pipeline is left alone and reported as started.
        if (captureJob?.isActive == true && healthSnapshot().isHealthy(SystemClock.elapsedRealtime())) return@withLock true
        // A job that is running but unhealthy, or a leftover recorder, is torn down before a new
        // one is built.
        if (captureJob?.isActive == true || audioRecord != null) stopAndReleaseLocked() else Unit
        // The teardown runs NonCancellable, so cancellation that arrives during it is only seen
        // here.
        currentCoroutineContext().ensureActive()
        startLocked(scope, owner)
    }

    /** Restores capture only when the health contract detects a broken pipeline. */
    suspend fun recover(scope: CoroutineScope, owner: RecordingSessionOwnership.Session): Boolean = lifecycleMutex.withLock {
        currentCoroutineContext().ensureActive()
        if (!owner.isActive || !scope.isActive) return@withLock false
        // Unlike start, recover does not look at captureJob. It rebuilds whenever the snapshot is
        // unhealthy, even when nothing is running.
        if (healthSnapshot().isHealthy(SystemClock.elapsedRealtime())) return@withLock true
        stopAndReleaseLocked()
        currentCoroutineContext().ensureActive()
        startLocked(scope, owner)
    }

    /**
     * Reads volatile fields without locking, so the result is a point-in-time view. The two gate
     * flags are false in ALL_AUDIO because both gates are bypassed there.
     */
    fun healthSnapshot(): CaptureHealthSnapshot {
        val record = audioRecord
        return CaptureHealthSnapshot(
            captureJobActive = captureJob?.isActive == true,
            recorderInitialized = record?.initialized == true,
            recorderRecording = record?.recording == true,
            lastSuccessfulReadElapsedRealtime = lastSuccessfulReadElapsedRealtime,
            playbackGated = activeMode != RecordingMode.ALL_AUDIO && playbackRepository.isPlaybackActive.value,
            systemAudioGated = activeMode != RecordingMode.ALL_AUDIO && systemAudioPlaybackGate.isSoftSuppressedNow()
        )
    }

    /**
     * Caller holds lifecycleMutex. Returns false when the buffer size, creation, initialization or
     * owner check fails. Returns true once the job exists, even if the job is cancelled straight
     * away below.
     */
    private fun startLocked(scope: CoroutineScope, owner: RecordingSessionOwnership.Session): Boolean {
        if (!owner.isActive || !scope.isActive) return false
        val bufferSize: Int
        val record: OwnedAudioRecord
        try {
            bufferSize = audioRecordFactory.minimumBufferSize()
            if (bufferSize <= 0) {
                _captureHealth.value = CaptureHealth.FAILED
                return false
            }
            record = OwnedAudioRecord(audioRecordFactory.create(bufferSize))
        } catch (e: Exception) {
            Timber.e(e, "AudioRecord creation failed")
            _captureHealth.value = CaptureHealth.FAILED
            return false
        }
        // The uninitialized recorder is not stored anywhere yet, so it is released here.
        if (!record.initialized) {
            record.release()
            Timber.e("AudioRecord failed to initialize")
            _captureHealth.value = CaptureHealth.FAILED
            return false
        }
        // Shared state is published only while the owner is active. If the session ended
        // meanwhile, the block does not run and the new recorder is released.
        if (!owner.runIfActive {
                audioRecord = record
                resourceOwner = owner
                // Cleared so the health check does not count a read made by the previous recorder.
                lastSuccessfulReadElapsedRealtime = 0L
                acceptsPcm.set(true)
                _captureHealth.value = CaptureHealth.STARTING
            }
        ) {
            record.release()
            return false
        }
        // LAZY, so captureJob and the completion handler are in place before the loop body can
        // run.
        val job = scope.launch(ioDispatcher, start = CoroutineStart.LAZY) {
            var modeObserver: Job? = null
            try {
                modeObserver = beginCapture(this)
                // If the recorder fails to start, the finally block still stops acceptance, and
                // the completion handler releases the recorder and reports FAILED while the owner
                // is active.
                if (!record.start(owner)) return@launch
                // Set when the system-audio soft gate drops a chunk. On the next pass the recorder
                // is stopped until in-app playback is inactive, then restarted.
                var shouldStopRecordingForPlayback = false
                // Holds bufferSize / 2 shorts, so a size of 4,096 gives 2,048 samples. The same
                // array is reused for every read.
                val completedReadBuffer = ShortArray(bufferSize / 2)
                while (isActive && owner.isActive && acceptsPcm.get()) {
                    currentCoroutineContext().ensureActive()
                    if (shouldStopRecordingForPlayback) {
                        pauseMicrophoneForPlayback(record, owner)
                        shouldStopRecordingForPlayback = false
                    }
                    // A switch to ALL_AUDIO clears acceptsPcm inside this call, so the check right
                    // after it ends the loop.
                    captureMutex.withLock { applyRequestedMode(owner) }
                    if (!owner.isActive || !acceptsPcm.get()) break
                    // While in-app playback is active, no read happens. Each pass waits 5 × 50 ms
                    // = 250 ms and then checks again.
                    if (captureMutex.withLock { handlePlaybackCaptureGate() }) {
                        repeat(5) { delay(50) }
                        continue
                    }
                    currentCoroutineContext().ensureActive()
                    // ALL_AUDIO ignores the soft gate. In other modes a suppressed chunk is still
                    // read, so the recorder keeps draining, but it is dropped.
                    val shouldDropChunk = if (activeMode == RecordingMode.ALL_AUDIO) {
                        false
                    } else {
                        val suppressed = captureMutex.withLock { handleSystemAudioSoftGate() }
                        if (suppressed) shouldStopRecordingForPlayback = true
                        suppressed
                    }
                    if (!acceptsPcm.get()) break
                    // A null read result ends the loop.
                    val readResult = record.readBlocking(completedReadBuffer, owner) ?: break
                    currentCoroutineContext().ensureActive()
                    if (!acceptsPcm.get()) break
                    // Updated for every returned read, including zero-length reads and errors. It
                    // measures that reads come back, not that audio arrived.
                    lastSuccessfulReadElapsedRealtime = SystemClock.elapsedRealtime()
                    if (readResult > 0) _captureHealth.value = CaptureHealth.HEALTHY
                    when {
                        readResult > 0 && !shouldDropChunk ->
                            captureMutex.withLock { processAudioChunk(completedReadBuffer, readResult) }
                        // Zero-length reads and dropped chunks back off for 50 ms.
                        readResult == 0 || shouldDropChunk -> delay(50)
                        readResult < 0 -> {
                            Timber.e("AudioRecord read error: %d", readResult)
                            // A dead recorder cannot be reused, so the loop exits. The completion
                            // handler then reports FAILED while the owner still wants capture,
                            // which lets recover rebuild it. Other errors are retried after 50 ms.
                            if (readResult == AudioRecord.ERROR_DEAD_OBJECT) break
                            delay(50)
                        }
                    }
                }
            } catch (e: CancellationException) {
                // Rethrown so cancellation is not logged as a capture error.
                throw e
            } catch (e: Exception) {
                Timber.e(e, "Audio capture loop error")
            } finally {
                modeObserver?.cancel()
                // NonCancellable, so the detector is stopped even on cancellation. Its final
                // result is discarded here.
                withContext(NonCancellable) { stopAudioAcceptance() }
            }
        }
        // Runs however the job ends and always releases this recorder. Shared state is cleared
        // only if this recorder is still the current one. FAILED means the loop ended on its own
        // while still wanted; STOPPED covers every other case.
        job.invokeOnCompletion {
            record.release()
            if (audioRecord === record) {
                audioRecord = null
                _captureHealth.value = if (owner.isActive && acceptsPcm.get()) CaptureHealth.FAILED else CaptureHealth.STOPPED
            }
        }
        captureJob = job
        // Cancelling a lazy job before it starts completes it without running the body, and the
        // completion handler still releases the recorder.
        if (owner.isActive && scope.isActive) job.start() else job.cancel()
        return true
    }

    /**
     * Takes the starting mode from settings (later changes arrive through observeRecordingMode and
     * are applied at the top of each pass) and starts the detector for SPEECH_ONLY. Returns the
     * mode observer, which the caller cancels when capture ends.
     */
    internal suspend fun beginCapture(scope: CoroutineScope): Job {
        // Only the first settings emission is read here; later emissions are picked up by
        // observeRecordingMode.
        val settings = settingsRepository.settings.first()
        activeMode = settings.recordingMode
        silenceEndWaitSeconds = settings.speechEndWaitSeconds
        // Matched to activeMode, so the first applyRequestedMode pass sees no change.
        requestedMode = activeMode
        nonSpeechGate = NonSpeechAudioGate.forMode(activeMode, AudioConstants.SAMPLE_RATE_HZ)
        // Started undispatched so it runs up to its first suspension before capture begins.
        val observer = scope.launch(start = CoroutineStart.UNDISPATCHED) { observeRecordingMode() }
        // The detector is started only for SPEECH_ONLY. stopAudioAcceptance stops it only in that
        // mode, which keeps the two calls paired.
        if (activeMode == RecordingMode.SPEECH_ONLY) voiceActivityDetector.start()
        return observer
    }

    /** Stops accepting PCM immediately for the given owner. */
    fun stopAcceptingPcmImmediately(owner: RecordingSessionOwnership.Session) {
        // Does not lock and does not release anything. Releasing is left to the job's completion
        // handler.
        if (resourceOwner !== owner) return
        acceptsPcm.set(false)
        captureJob?.cancel()
        audioRecord?.stop()
    }

    /**
     * Holding captureMutex means the manual cut never splits a chunk being processed. Capture
     * keeps running afterwards. Returns false for another owner or when no session is open.
     */
    suspend fun snapshotActiveConversation(owner: RecordingSessionOwnership.Session): Boolean = captureMutex.withLock {
        if (resourceOwner !== owner) false else completeActiveConversation(ConversationCompleteOrigin.MANUAL)
    }

    suspend fun releaseAfterSnapshot(owner: RecordingSessionOwnership.Session) {
        lifecycleMutex.withLock {
            // Calls from a session that no longer owns the recorder are ignored.
            if (resourceOwner !== owner) return@withLock
            stopAndReleaseLocked()
        }
    }

    fun debugSessionSnapshot(): CapturerDebugSessionSnapshot {
        val now = SystemClock.elapsedRealtime()
        val sessionStartedAt = sessionStartedAtEpochMillis
        val sessionActive = conversationRecordingBuffer.isSessionActive
        // Measured in wall-clock time from the back-dated start. A start 12,500 ms ago shows as 12
        // s. Shows 0 when no session is open.
        val durationSec = if (sessionActive && sessionStartedAt > 0L) {
            ((System.currentTimeMillis() - sessionStartedAt) / 1000L).coerceAtLeast(0L)
        } else {
            0L
        }
        val health = healthSnapshot()
        val lastRead = health.lastSuccessfulReadElapsedRealtime
        return CapturerDebugSessionSnapshot(
            captureHealthy = health.isHealthy(now),
            activeRecordingSession = sessionActive,
            activeSessionDurationSeconds = durationSec,
            audioRecordState = audioRecordStateLabel(),
            lastPcmAgeMs = if (lastRead <= 0L) "—" else "${now - lastRead} ms"
        )
    }

    /** Intentionally a no-op. */
    fun debugForceCaptureFailure() = Unit

    /**
     * Gives a short label for the debug snapshot: NONE with no recorder, otherwise its initialized
     * and recording state.
     */
    private fun audioRecordStateLabel(): String {
        val record = audioRecord ?: return "NONE"
        if (!record.initialized) return "UNINITIALIZED"
        return if (record.recording) "RECORDSTATE_RECORDING" else "RECORDSTATE_STOPPED"
    }

    /**
     * Caller holds lifecycleMutex. Order matters: acceptsPcm is cleared first so no further chunk
     * is accepted. Then the job is cancelled, the recorder stopped and the job joined, so the
     * loop's finally has run before the open conversation is committed. Returns whether a session
     * was committed.
     */
    private suspend fun stopAndReleaseLocked(): Boolean = withContext(NonCancellable) {
        acceptsPcm.set(false)
        val job = captureJob
        val record = audioRecord
        job?.cancel()
        record?.stop()
        var committed = false
        try {
            job?.join()
            // After the join, the loop no longer holds captureMutex.
            captureMutex.withLock { committed = completeActiveConversation(ConversationCompleteOrigin.OTHER) }
        } finally {
            record?.release()
            if (audioRecord === record) audioRecord = null
            captureJob = null
            resourceOwner = null
            lastSuccessfulReadElapsedRealtime = 0L
            _captureHealth.value = CaptureHealth.STOPPED
            try {
                // An end event in this final detector result finds the session already committed,
                // so only the telemetry call takes effect.
                handleDetectionResult(stopAudioAcceptance())
            } finally {
                // Cleared even if the handling above throws.
                pcmRingBuffer.clear()
            }
        }
        committed
    }

    /**
     * Runs under captureMutex at the top of each loop pass. Any open conversation is closed first,
     * so a session never spans two modes. Switching to ALL_AUDIO only clears acceptsPcm and ends
     * the loop. Capture resumes in that mode only on a later start, which reads the mode from
     * settings.
     */
    internal suspend fun applyRequestedMode(owner: RecordingSessionOwnership.Session) {
        val target = requestedMode
        if (target == activeMode || !acceptsPcm.get()) return
        currentCoroutineContext().ensureActive()
        var applied = false
        owner.runIfActive {
            if (!acceptsPcm.get()) return@runIfActive
            completeActiveConversation()
            if (target == RecordingMode.ALL_AUDIO) {
                acceptsPcm.set(false)
                return@runIfActive
            }
            // Must run before activeMode changes: it decides whether to stop the detector from the
            // old mode.
            stopAudioAcceptance()
            pcmRingBuffer.clear()
            activeMode = target
            nonSpeechGate = NonSpeechAudioGate.forMode(target, AudioConstants.SAMPLE_RATE_HZ)
            applied = true
        }
        if (!applied) return
        currentCoroutineContext().ensureActive()
        // The detector is started outside runIfActive, and only if capture is still accepting PCM.
        if (acceptsPcm.get() && owner.isActive) {
            if (target == RecordingMode.SPEECH_ONLY) voiceActivityDetector.start()
            currentCoroutineContext().ensureActive()
        }
    }

    /**
     * Stopping the detector yields its final result. Non-speech modes return Empty.
     */
    internal fun stopAudioAcceptance(): VoiceActivityDetectionResult {
        nonSpeechGate?.reset()
        return if (activeMode == RecordingMode.SPEECH_ONLY) {
            voiceActivityDetector.stop()
        } else {
            VoiceActivityDetectionResult.Empty
        }
    }

    /**
     * Used by the gates so detection can resume straight after suppression ends.
     */
    private fun resetAudioAcceptance() {
        // Clears conversation and gate state without stopping the VAD.
        if (activeMode == RecordingMode.SPEECH_ONLY) voiceActivityDetector.resetConversationStateForPlayback()
        nonSpeechGate?.reset()
    }

    /**
     * Runs under captureMutex. The gates are checked again because their state can change between
     * the loop's check and the end of the read.
     */
    internal fun processAudioChunk(buffer: ShortArray, sampleCount: Int) {
        if (!acceptsPcm.get() || handlePlaybackCaptureGate() || handleSystemAudioSoftGate()) return
        if (activeMode == RecordingMode.ALL_AUDIO) {
            if (sampleCount <= 0) return
            // An ALL_AUDIO session starts with no pre-roll on the first non-empty chunk,
            // back-dated by that chunk. For example, 4,410 samples at 44,100 Hz gives 100 ms.
            // Every chunk is marked as confirmed, and nothing on this path ends the session.
            if (!conversationRecordingBuffer.isSessionActive) {
                conversationRecordingBuffer.beginSession(
                    PcmAudioSnapshot(
                        samples = ShortArray(0),
                        sampleRateHz = AudioConstants.SAMPLE_RATE_HZ,
                        channelCount = AudioConstants.CHANNEL_COUNT
                    )
                )
                sessionRecordingMode = RecordingMode.ALL_AUDIO
                sessionStartedAtEpochMillis =
                    System.currentTimeMillis() - sampleCount * 1000L / AudioConstants.SAMPLE_RATE_HZ
            }
            conversationRecordingBuffer.append(buffer, 0, sampleCount)
            conversationRecordingBuffer.markConfirmedSpeechPosition()
            return
        }
        // When the active mode has a gate, each chunk goes through it instead of the detector.
        nonSpeechGate?.let { gate ->
            processNonSpeechChunk(gate, buffer, sampleCount)
            return
        }
        // The gates are checked again after detection, because processing can take time.
        val detection = voiceActivityDetector.process(buffer, 0, sampleCount)
        if (!acceptsPcm.get() || handlePlaybackCaptureGate() || handleSystemAudioSoftGate()) return
        // The chunk is written before the snapshot, so a starting session's pre-roll already
        // includes it. That is why a start does not append the chunk a second time.
        pcmRingBuffer.write(buffer, 0, sampleCount)
        val started = detection.events.contains(SmartRecordingConversationEvent.ConversationStarted)
        if (started) {
            val preRoll = pcmRingBuffer.getSnapshot()
            conversationRecordingBuffer.beginSession(preRoll)
            sessionRecordingMode = RecordingMode.SPEECH_ONLY
            sessionStartedAtEpochMillis = System.currentTimeMillis() - preRoll.durationMs
        } else {
            conversationRecordingBuffer.append(buffer, 0, sampleCount)
        }
        if (detection.containsConfirmedSpeech && !started) {
            conversationRecordingBuffer.markConfirmedSpeechPosition()
        }
        // An end event closes the session that this chunk extended.
        handleDetectionResult(detection)
    }

    /**
     * Splits the chunk into 882-sample blocks, so 2,048 samples become 882, 882 and 284. Every
     * block reaches the ring buffer, DROP blocks included, so a later START can use them as
     * pre-roll.
     */
    private fun processNonSpeechChunk(gate: NonSpeechAudioGate, buffer: ShortArray, sampleCount: Int) {
        var offset = 0
        while (offset < sampleCount && acceptsPcm.get()) {
            val blockSize = min(NON_SPEECH_BLOCK_SAMPLES, sampleCount - offset)
            val decision = gate.process(buffer, offset, blockSize)
            pcmRingBuffer.write(buffer, offset, blockSize)
            if (decision != NonSpeechAudioGate.Decision.DROP) {
                if (decision == NonSpeechAudioGate.Decision.START) {
                    var preRoll = pcmRingBuffer.getSnapshot()
                    if (activeMode == RecordingMode.SILENCE_TRIM) {
                        // Keeps at most this block plus 11,025 earlier samples (250 ms at 44.1
                        // kHz). From a 30,000-sample snapshot with an 882-sample block, the last
                        // 11,907 samples are kept.
                        val keep = min(preRoll.samples.size, blockSize + 11_025)
                        preRoll = preRoll.copy(samples = preRoll.samples.copyOfRange(preRoll.samples.size - keep, preRoll.samples.size))
                    }
                    // A START while a session is open adds the pre-roll to that session instead of
                    // opening a new one.
                    if (!conversationRecordingBuffer.isSessionActive) {
                        conversationRecordingBuffer.beginSession(preRoll)
                        sessionRecordingMode = RecordingMode.SILENCE_TRIM
                        // Back-date the start by the samples of this chunk not yet processed.
                        val remainingSamples = (sampleCount - offset - blockSize).toLong()
                        // With a 2,048-sample chunk, offset 882 and block 882, the 284 samples
                        // left give 284 × 1000 / 44,100 = 6 ms.
                        val remainingDurationMs = remainingSamples * 1000L / AudioConstants.SAMPLE_RATE_HZ
                        sessionStartedAtEpochMillis = System.currentTimeMillis() -
                            remainingDurationMs - preRoll.durationMs
                    } else {
                        conversationRecordingBuffer.append(preRoll.samples, 0, preRoll.samples.size)
                        conversationRecordingBuffer.markConfirmedSpeechPosition()
                    }
                } else {
                    conversationRecordingBuffer.append(buffer, offset, blockSize)
                    conversationRecordingBuffer.markConfirmedSpeechPosition()
                }
                // Clearing the ring buffer after END keeps those samples out of the next pre-roll.
                if (decision == NonSpeechAudioGate.Decision.END) pcmRingBuffer.clear()
            }
            // Checked after every block, DROP blocks included. With a 30 s wait at 44,100 Hz, the
            // limit is 1,323,000 samples; a wait of 0 counts as 1 s.
            if (conversationRecordingBuffer.isSessionActive &&
                gate.trailingSilenceSamples >= silenceEndWaitSeconds.coerceAtLeast(1).toLong() *
                AudioConstants.SAMPLE_RATE_HZ
            ) {
                completeActiveConversation(ConversationCompleteOrigin.AUTOMATIC)
                gate.reset()
                pcmRingBuffer.clear()
            }
            offset += blockSize
        }
    }

    /**
     * Returns false when no session is open. Otherwise it takes the buffered session and enqueues
     * it with its start time and mode. Short audio is kept for every mode except SPEECH_ONLY.
     */
    internal fun completeActiveConversation(
        origin: ConversationCompleteOrigin = ConversationCompleteOrigin.OTHER
    ): Boolean {
        if (!conversationRecordingBuffer.isSessionActive) return false
        historyRefreshTelemetry.onCompleteActiveConversationStarted()
        val session = conversationRecordingBuffer.takeStreamedSessionAndClear()
        conversationRecordingSessionCoordinator.enqueueCompletedConversation(
            session,
            sessionStartedAtEpochMillis,
            preserveShortAudio = sessionRecordingMode != RecordingMode.SPEECH_ONLY,
            recordingMode = sessionRecordingMode
        )
        // Resetting the start time makes the debug duration read 0 until the next session begins.
        sessionStartedAtEpochMillis = 0L
        return true
    }

    /**
     * Returns true while in-app playback is active. On entering, a SPEECH_ONLY conversation is
     * completed. Other modes keep the session open, but gate state and pre-roll are still cleared.
     * On leaving, the ring buffer is cleared again so nothing from during playback becomes
     * pre-roll.
     */
    internal fun handlePlaybackCaptureGate(): Boolean {
        if (activeMode == RecordingMode.ALL_AUDIO) {
            wasPlaybackActive = false
            return false
        }
        val playbackIsActive = playbackRepository.isPlaybackActive.value
        if (playbackIsActive) {
            if (!wasPlaybackActive) {
                // Complete the pending conversation before clearing the capture state.
                if (activeMode == RecordingMode.SPEECH_ONLY) completeActiveConversation()
                resetAudioAcceptance()
                pcmRingBuffer.clear()
                wasPlaybackActive = true
                Timber.tag(PCM_PIPELINE_TAG).d("Playback capture gate enabled")
            }
            return true
        }

        if (wasPlaybackActive) {
            pcmRingBuffer.clear()
            wasPlaybackActive = false
            Timber.tag(PCM_PIPELINE_TAG).d("Playback capture gate disabled")
        }
        return false
    }

    internal fun handleSystemAudioSoftGate(): Boolean {
        if (activeMode == RecordingMode.ALL_AUDIO) {
            wasSystemAudioSoftActive = false
            return false
        }
        // Yields to the playback gate, which already suppresses capture while in-app playback is
        // active.
        if (playbackRepository.isPlaybackActive.value) return false
        if (systemAudioPlaybackGate.isSoftSuppressedNow()) {
            if (!wasSystemAudioSoftActive) {
                if (conversationRecordingBuffer.isSessionActive) {
                    Timber.i("SYSTEM_AUDIO_CONVERSATION_FINALIZED")
                }
                if (activeMode == RecordingMode.SPEECH_ONLY) completeActiveConversation()
                resetAudioAcceptance()
                pcmRingBuffer.clear()
                wasSystemAudioSoftActive = true
            }
            return true
        }
        // Polled on every call that is not suppressed. A reported tail, or a just-ended
        // suppression, resets detection state and pre-roll once.
        val tailCompleted = systemAudioPlaybackGate.pollTailCompleted()
        if (tailCompleted || wasSystemAudioSoftActive) {
            resetAudioAcceptance()
            pcmRingBuffer.clear()
            wasSystemAudioSoftActive = false
            Timber.i("SYSTEM_AUDIO_RING_BUFFER_RESET")
        }
        return false
    }

    /**
     * Only ConversationEnded matters here. Start events are handled by processAudioChunk.
     */
    internal fun handleDetectionResult(detection: VoiceActivityDetectionResult) {
        if (detection.events.contains(SmartRecordingConversationEvent.ConversationEnded)) {
            historyRefreshTelemetry.onConversationEnded()
            completeActiveConversation(ConversationCompleteOrigin.AUTOMATIC)
        }
    }

    /**
     * Returns at once if playback is already inactive. The result of the restart is not checked,
     * and cancellation during the wait propagates before the restart.
     */
    internal suspend fun pauseMicrophoneForPlayback(
        record: OwnedAudioRecord,
        owner: RecordingSessionOwnership.Session
    ) {
        record.stop()
        playbackRepository.isPlaybackActive.first { playbackActive -> !playbackActive }
        currentCoroutineContext().ensureActive()
        record.start(owner)
    }

    private companion object {
        // Fixed 20 ms processing blocks at 44.1 kHz.
        const val NON_SPEECH_BLOCK_SAMPLES = 882
    }

}
