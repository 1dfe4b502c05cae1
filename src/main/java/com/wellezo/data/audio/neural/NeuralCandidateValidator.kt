/*
 * Confirms WebRTC speech frames with a neural detector and hands each frame to a decision
 * callback. Frames outside a candidate that WebRTC marks as non-speech pass straight through as
 * negative and go into a bounded history. The first raw-speech frame opens a candidate, resets the
 * detector and replays that history as pre-roll. Candidate frames wait in a pending queue until
 * inference windows cover them, then leave with a confirmation flag. A detector failure turns the
 * neural path off permanently, and held frames are released with a null verdict.
 */
package com.wellezo.data.audio.neural

import java.util.ArrayDeque
import java.util.concurrent.CancellationException

internal class NeuralCandidateValidator(
    private val createDetector: () -> NeuralVoiceActivityDetector,
    private val onUnavailable: (stage: String, cause: Throwable) -> Unit,
) : AutoCloseable {
    private val history = ArrayDeque<ShortArray>()
    private val pending = ArrayDeque<PendingFrame>()
    private val accumulator = Pcm512Accumulator()
    private var detector: NeuralVoiceActivityDetector? = null
    /**
     * Both are positions on one sample timeline. inferredThrough marks the end of the audio
     * already scored, so it can sit before a candidate's first frame when pre-roll is replayed.
     */
    private var receivedSamples = 0L
    private var inferredThrough = 0L
    private var candidateActive = false
    private var idleSamples = 0
    private var unavailable = false
    private var closed = false
    private var inferenceCalls = 0L
    private var candidateCount = 0L
    private var positiveWindows = 0L

    @Synchronized
    fun processFrame(
        frame: ShortArray,
        rawSpeech: Boolean,
        onDecision: (ShortArray, rawSpeech: Boolean, neural: Boolean?) -> Unit,
    ) {
        check(!closed) { "Neural candidate stream is closed" }
        require(frame.size == NeuralSpeechPolicy.WEBRTC_FRAME_SAMPLES)
        val start = receivedSamples
        receivedSamples += frame.size

        if (unavailable) {
            onDecision(frame, rawSpeech, null)
            return
        }
        if (!candidateActive && !rawSpeech) {
            remember(frame)
            onDecision(frame, false, false)
            return
        }

        pending.addLast(PendingFrame(start = start, pcm = frame, rawSpeech = rawSpeech))
        // Opening a candidate rewinds the model timeline by the history length. With 100 history
        // frames and start = 64,000, inferredThrough becomes 64,000 − 32,000 = 32,000.
        if (!candidateActive) {
            candidateActive = true
            idleSamples = 0
            candidateCount++
            inferredThrough = start - history.size * frame.size
            accumulator.reset()
            neuralCall("initialize_or_reset") {
                val current = detector ?: createDetector().also { detector = it }
                current.reset()
            }
            // Replayed history frames were already reported, so they only advance inferredThrough.
            // They can also confirm a pending frame that an inference window overlaps.
            if (!unavailable) {
                for (historyFrame in history) {
                    feed(historyFrame, onDecision)
                    if (unavailable) break
                }
            }
        }
        if (!unavailable) feed(frame, onDecision)
        // If a reset or inference fails, every held frame is released with a null verdict and the
        // stream is dropped. Later frames then take the early unavailable branch.
        if (unavailable) {
            while (pending.isNotEmpty()) {
                val retained = pending.removeFirst()
                onDecision(retained.pcm, retained.rawSpeech, null)
            }
            clearStream()
            return
        }

        remember(frame)
        idleSamples = if (rawSpeech) 0 else idleSamples + frame.size
        // A candidate ends only after 16,000 raw non-speech samples (50 frames) and once no
        // samples remain buffered in the accumulator. Any raw-speech frame restarts the idle
        // count.
        if (idleSamples >= NeuralSpeechPolicy.CANDIDATE_IDLE_SAMPLES && accumulator.pendingSampleCount == 0) {
            check(pending.isEmpty())
            candidateActive = false
            idleSamples = 0
        }
    }

    private fun feed(
        frame: ShortArray,
        onDecision: (ShortArray, Boolean, Boolean?) -> Unit,
    ) {
        // Each segment the accumulator emits is scored once and covers the window [windowStart,
        // inferredThrough).
        accumulator.append(frame) { segment ->
            if (unavailable) return@append
            var probability = 0f
            val inferred = neuralCall("inference") {
                inferenceCalls++
                probability = checkNotNull(detector).processPcm16Mono(segment, NeuralSpeechPolicy.SAMPLE_RATE_HZ)
                check(probability.isFinite() && probability in 0f..1f) { "Invalid neural probability" }
            }
            if (!inferred) return@append
            val windowStart = inferredThrough
            inferredThrough += segment.size
            val speech = probability >= NeuralSpeechPolicy.SPEECH_THRESHOLD
            if (speech) positiveWindows++
            // Silero's fixed window can overlap the 20-ms frame boundary. Once
            // one inference positively covers a frame, that frame's confirmation
            // is permanent; later negative windows must not retract it.
            pending.forEach { retained ->
                if (speech && retained.start < inferredThrough && retained.end > windowStart) {
                    retained.confirmed = true
                }
            }
            // Frames leave only after the model has covered their last sample. A frame spanning
            // samples 320–640 stays pending while inferredThrough is below 640.
            while (pending.isNotEmpty() && pending.first().end <= inferredThrough) {
                val retained = pending.removeFirst()
                onDecision(retained.pcm, retained.rawSpeech, retained.confirmed)
            }
        }
    }

    /**
     * Returns false instead of throwing. Cancellation is rethrown, while other exceptions and
     * linkage errors turn the neural path off.
     */
    private fun neuralCall(stage: String, action: () -> Unit): Boolean = try {
        action()
        true
    } catch (cause: CancellationException) {
        throw cause
    } catch (cause: Exception) {
        disable(stage, cause)
        false
    } catch (cause: LinkageError) {
        // Native loading or linking failures disable the model like any other error.
        disable(stage, cause)
        false
    }

    // Marks the neural path unavailable once, releases the detector and reports the failing stage.
    private fun disable(stage: String, cause: Throwable) {
        if (unavailable) return
        unavailable = true
        releaseDetector()
        onUnavailable(stage, cause)
    }

    private fun releaseDetector() {
        val current = detector
        detector = null
        if (current != null) {
            try {
                current.close()
            } catch (_: Exception) {
                // Close failures are ignored.
            } catch (_: LinkageError) {
                // Close failures are ignored.
            }
        }
    }

    private fun remember(frame: ShortArray) {
        // Keeps at most PRE_ROLL_FRAMES frames, which is 32,000 samples or two seconds at 16 kHz.
        if (history.size == NeuralSpeechPolicy.PRE_ROLL_FRAMES) history.removeFirst()
        history.addLast(frame)
    }

    @Synchronized
    fun reset() {
        check(!closed)
        clearStream()
        // The detector is kept and reset in place. If it was never created, nothing is reset, and
        // a failure here turns the neural path off.
        if (!unavailable && detector != null) neuralCall("reset") { detector!!.reset() }
    }

    private fun clearStream() {
        history.clear()
        pending.clear()
        accumulator.reset()
        candidateActive = false
        idleSamples = 0
        receivedSamples = 0
        inferredThrough = 0
    }

    @Synchronized
    override fun close() {
        // Calling close twice is harmless. Afterwards, processFrame and reset fail their closed
        // checks.
        if (closed) return
        closed = true
        clearStream()
        releaseDetector()
    }

    @Synchronized
    internal fun snapshot(): NeuralCandidateSnapshot = NeuralCandidateSnapshot(
        inferenceCalls = inferenceCalls,
        candidates = candidateCount,
        positiveWindows = positiveWindows,
        candidateActive = candidateActive,
        unavailable = unavailable,
        historyFrames = history.size,
        pendingFrames = pending.size,
        pendingSamples = accumulator.pendingSampleCount,
    )

    private class PendingFrame(
        val start: Long,
        val pcm: ShortArray,
        val rawSpeech: Boolean,
    ) {
        // The end position is exclusive, so frames that follow each other share a boundary.
        val end: Long
            get() = start + pcm.size
        var confirmed = false
    }
}
