/*
 * Holds 16-bit PCM samples with their rate and channel count, and overrides equality and hashing
 * so snapshots with identical sample contents compare equal.
 */
package com.wellezo.domain.model

/**
 * 16-bit PCM audio samples. Data-class equality uses element-wise array
 * comparison.
 */
data class PcmAudioSnapshot(
    val samples: ShortArray,
    val sampleRateHz: Int,
    val channelCount: Int = 1,
) {
    /**
     * Divides the total sample count, not per-channel frames, by the rate: 16000 samples at 16000
     * Hz give 1000 ms, and a zero rate returns 0 instead of dividing by zero.
     */
    val durationMs: Long
        get() = if (sampleRateHz == 0) 0 else samples.size * 1000L / sampleRateHz

    override fun equals(other: Any?): Boolean =
        this === other ||
            other is PcmAudioSnapshot &&
                samples.contentEquals(other.samples) &&
                sampleRateHz == other.sampleRateHz &&
                channelCount == other.channelCount

    override fun hashCode(): Int {
        var result = samples.contentHashCode()
        result = 31 * result + sampleRateHz
        return 31 * result + channelCount
    }
}
