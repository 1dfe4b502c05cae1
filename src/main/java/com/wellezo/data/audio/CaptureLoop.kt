/*
 * Runs the microphone read loop for one capture attempt and tears it down afterwards. run clears
 * the capturer's PCM ring buffer, starts the capturer's helper job and the recorder, then reads
 * one buffer per pass while both the coroutine scope and the ownership session stay active. Mode
 * changes, the playback gate and chunk processing run under the capturer's captureMutex, so they
 * never overlap with other holders of that lock. However the loop ends, finishCapture runs last
 * and passes the final VAD result back to the capturer.
 */
package com.wellezo.data.audio

import android.os.SystemClock

import com.wellezo.domain.model.RecordingMode

import java.util.concurrent.CancellationException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.isActive
import kotlinx.coroutines.sync.withLock

import timber.log.Timber

/** Owns and runs one AudioRecord capture loop for one MicrophoneAudioCapturer start attempt. */
internal class CaptureLoop(
    private val capturer: MicrophoneAudioCapturer,
    private val recorder: OwnedAudioRecord,
    private val owner: RecordingSessionOwnership.Session,
    private val bufferSize: Int,
) {
    suspend fun run(scope: CoroutineScope) {
        val audioBuffer = ShortArray(bufferSize)
        // These counters only feed the summary log in finishCapture.
        var totalReadsCompleted = 0L
        var totalSamplesRead = 0L
        var playbackWatchJob: Job? = null
        try {
            capturer.pcmRingBuffer.clear()

            playbackWatchJob = capturer.beginCapture(scope)

            // Checked after beginCapture, so a scope cancelled in the meantime throws here before
            // the recorder is started.
            scope.coroutineContext.ensureActive()

            // A failed start returns early, but the finally block still cancels the helper job and
            // releases the recorder.
            if (!recorder.start(owner)) return
            Timber.tag("PcmPipeline").d("AudioRecord.startRecording()")

            // Each pass applies pending mode changes and the playback gate under the capture
            // mutex, then reads one buffer and hands it to the capturer.
            while (scope.isActive && owner.isActive) {
                var shouldPauseForPlayback = false
                capturer.captureMutex.withLock {
                    capturer.applyRequestedMode(owner)
                    owner.runIfActive {
                        shouldPauseForPlayback = capturer.handlePlaybackCaptureGate()
                    }
                }
                // Checked after the locked section, so a capturer that stopped accepting PCM ends
                // the loop before any pause or read.
                if (!capturer.acceptsPcm.get()) break
                if (shouldPauseForPlayback) {
                    capturer.pauseMicrophoneForPlayback(recorder, owner)
                    continue
                }

                // Called on every pass, including the one right after a playback pause; false ends
                // the loop.
                if (!recorder.start(owner)) break

                val samplesRead = capturer.captureMutex.withLock {
                    recorder.read(audioBuffer).also { read ->
                        if (read > 0) {
                            // If the session lost ownership during the read, these side effects
                            // are skipped, but the count is still returned and tallied.
                            owner.runIfActive {
                                capturer.lastSuccessfulReadElapsedRealtime =
                                    SystemClock.elapsedRealtime()
                                capturer._captureHealth.value = CaptureHealth.HEALTHY
                                // A true soft-gate result drops this chunk, while the read
                                // timestamp and health are still refreshed.
                                if (!capturer.handleSystemAudioSoftGate()) {
                                    capturer.processAudioChunk(audioBuffer, read)
                                }
                            }
                        }
                    }
                }
                // Zero also ends the loop: a read returning 0 or a negative error code stops
                // capture.
                if (samplesRead <= 0) {
                    Timber.tag("PcmPipeline").w(
                        "AudioRecord.read() returned %d, stopping capture loop",
                        samplesRead,
                    )
                    break
                }
                totalReadsCompleted++
                totalSamplesRead += samplesRead
            }
        } catch (cancellationException: CancellationException) {
            // Rethrown so coroutine cancellation propagates instead of being logged as a capture
            // failure; finishCapture still runs.
            throw cancellationException
        } catch (exception: Throwable) {
            Timber.tag("PcmPipeline")
                .e(exception, "CAPTURE_HEALTH_LOST: capture loop failed")
        } finally {
            finishCapture(playbackWatchJob, totalReadsCompleted, totalSamplesRead)
        }
    }

    // Cancels the helper job, logs the totals, hands the final VAD result to the capturer and
    // always stops and releases the recorder.
    private fun finishCapture(
        playbackWatchJob: Job?,
        totalReadsCompleted: Long,
        totalSamplesRead: Long,
    ) {
        playbackWatchJob?.cancel()
        Timber.tag("PcmPipeline").d(
            "AudioRecord capture loop finished: totalReads=%d, totalSamplesRead=%d",
            totalReadsCompleted,
            totalSamplesRead,
        )
        try {
            val vadResult = capturer.stopAudioAcceptance()
            // If acceptance is already off, the VAD result is discarded, and the finally block
            // still stops and releases the recorder.
            if (!capturer.acceptsPcm.get()) return
            owner.runIfActive {
                capturer.handleDetectionResult(vadResult)
                if (capturer.activeMode != RecordingMode.SPEECH_ONLY) {
                    capturer.completeActiveConversation()
                }
            }
        } catch (exception: Exception) {
            Timber.e(exception, "VAD cleanup failed after capture loop")
        } finally {
            recorder.stop()
            recorder.release()
        }
    }
}
