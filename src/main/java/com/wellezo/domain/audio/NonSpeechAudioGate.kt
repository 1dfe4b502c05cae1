/*
 * Sorts PCM frames into activity or silence, using hysteresis, so a caller can drop quiet audio
 * and keep a short tail after activity stops. A caller gets a gate from forMode and passes frames
 * through process in order. The caller acts on each Decision: DROP while closed and quiet, START
 * on the frame that opens the gate, KEEP while open, and END once silence reaches the post-roll
 * length. The open flag and trailingSilenceSamples carry over between calls, so the caller must
 * call reset before reusing a gate for a new stream.
 */
package com.wellezo.domain.audio

import com.wellezo.domain.model.RecordingMode
import kotlin.math.abs
import kotlin.math.max

/**
 * The constructor is private, so every gate comes from forMode, which rejects rates below 1000 Hz.
 */
class NonSpeechAudioGate private constructor(private val sampleRateHz: Int) {
    enum class Decision { DROP, START, KEEP, END }

    private var open = false

    /**
     * Counts samples since the last active frame, including frames dropped while closed; any
     * active frame or reset sets it to zero.
     */
    var trailingSilenceSamples: Long = 0
        private set

    fun reset() {
        open = false
        trailingSilenceSamples = 0
    }

    fun process(samples: ShortArray, offset: Int, count: Int): Decision {
        // Written as offset <= size - count so that offset + count cannot overflow Int.
        require(offset >= 0 && count > 0 && offset <= samples.size - count)
        // A frame may hold at most one FRAME_MS window; at 16000 Hz that is 16000 * 20 / 1000 =
        // 320 samples.
        require(count <= sampleRateHz * SilenceTrimPolicy.FRAME_MS / 1000)

        var energy = 0L
        var peak = 0
        for (index in offset until offset + count) {
            val value = samples[index].toLong()
            energy += value * value
            peak = max(peak, abs(samples[index].toInt()))
        }
        // Mean square is compared with squared RMS values, which avoids a square root: opening
        // needs 96 * 96 = 9216, and staying open needs 48 * 48 = 2304.
        val meanSquare = energy.toDouble() / count
        val closeEnergy = SilenceTrimPolicy.CLOSE_RMS * SilenceTrimPolicy.CLOSE_RMS
        // A lower threshold applies while the gate is open (hysteresis); a loud peak always counts as activity.
        val active = if (open) {
            meanSquare >= closeEnergy ||
                peak >= SilenceTrimPolicy.IMPULSE_PEAK
        } else {
            meanSquare >= SilenceTrimPolicy.OPEN_RMS * SilenceTrimPolicy.OPEN_RMS ||
                peak >= SilenceTrimPolicy.IMPULSE_PEAK
        }

        if (active) {
            trailingSilenceSamples = 0
            if (open) return Decision.KEEP
            open = true
            return Decision.START
        }
        // The cap leaves room to add one more Int count without overflowing Long.
        trailingSilenceSamples = (trailingSilenceSamples + count)
            .coerceAtMost(Long.MAX_VALUE - Int.MAX_VALUE)
        // At 16000 Hz this is 16000 * 600 / 1000 = 9600 samples, so 30 quiet 320-sample frames in
        // a row produce END.
        val postRollSamples =
            sampleRateHz * SilenceTrimPolicy.POST_ROLL_MS / 1000L
        // A closed gate drops every quiet frame, even while the counter keeps growing.
        if (!open) return Decision.DROP
        if (trailingSilenceSamples >= postRollSamples) {
            open = false
            return Decision.END
        }
        return Decision.KEEP
    }

    companion object {
        fun forMode(mode: RecordingMode, sampleRateHz: Int): NonSpeechAudioGate? {
            // The rate check runs before the mode check, so a rate below 1000 throws even for
            // modes that return null.
            require(sampleRateHz >= 1_000)
            return if (mode == RecordingMode.SILENCE_TRIM) {
                NonSpeechAudioGate(sampleRateHz)
            } else {
                null
            }
        }
    }
}
