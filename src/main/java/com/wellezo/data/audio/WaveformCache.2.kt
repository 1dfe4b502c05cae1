package com.wellezo.data.audio

import com.wellezo.domain.model.StreamedPcmAudio
import java.io.DataInputStream
import java.io.File
import kotlin.math.abs

/**
 * Returns each bucket's peak absolute 16-bit sample scaled to 0..1; the list always has
 * bucketCount entries, and all are zero when there are no samples.
 */
internal fun streamedPcmWaveform(
    source: StreamedPcmAudio,
    bucketCount: Int,
    checkActive: () -> Unit = {},
): List<Float> {
    require(bucketCount > 0)
    val maxima = IntArray(bucketCount)
    if (source.sampleCount > 0L) {
        DataInputStream(File(source.filePath).inputStream().buffered()).use { data ->
            for (index in 0 until source.sampleCount) {
                // Checked every 1024 samples so the caller can abort a long read without paying
                // for a check on each sample.
                if (index % 1024L == 0L) checkActive()
                val sample = data.readPcm16Le()
                val bucket = waveformBucketIndex(index, source.sampleCount, bucketCount)
                maxima[bucket] = maxOf(maxima[bucket], abs(sample.toInt()))
            }
        }
    }
    // abs(Short.MIN_VALUE) is 32768, one more than Short.MAX_VALUE, so the result is capped at 1.
    return maxima.map { (it / Short.MAX_VALUE.toFloat()).coerceAtMost(1f) }
}

private fun waveformBucketIndex(index: Long, samples: Long, buckets: Int): Int {
    // Fast path when index * buckets cannot overflow; e.g. 10 samples, 4 buckets, index 7 gives 28
    // / 10 = bucket 2.
    if (index <= Long.MAX_VALUE / buckets) return ((index * buckets) / samples).toInt()
    var low = 0
    var high = buckets - 1

    // Find the largest bucket whose first sample, ceil(bucket * samples / buckets), is at most index.
    while (low < high) {
        val middle = low + (high - low + 1) / 2
        val start = (samples % buckets) * middle / buckets +
            (samples / buckets) * middle +
            if ((samples % buckets) * middle % buckets == 0L) 0L else 1L
        if (index >= start) low = middle else high = middle - 1
    }
    return low
}
