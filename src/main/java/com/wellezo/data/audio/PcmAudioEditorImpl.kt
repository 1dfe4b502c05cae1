/*
 * Edits interleaved PCM snapshots in memory: trims by milliseconds, joins snapshots that share one
 * format, and reduces samples to per-bucket peak levels for a waveform.
 */
package com.wellezo.data.audio

import com.wellezo.domain.audio.PcmAudioEditor
import com.wellezo.domain.model.PcmAudioSnapshot
import javax.inject.Inject

class PcmAudioEditorImpl @Inject constructor() : PcmAudioEditor {
    override fun trim(source: PcmAudioSnapshot, startMs: Long, endMs: Long): PcmAudioSnapshot {
        // Milliseconds become frames, then interleaved sample indexes: 500 ms at 48 kHz stereo is
        // 24000 frames, which is index 48000. Clamping keeps the end at or after the start, so a
        // reversed range gives empty samples.
        val startFrame = ((startMs * source.sampleRateHz) / 1_000).toInt() * source.channelCount
        val endFrame = ((endMs * source.sampleRateHz) / 1_000).toInt() * source.channelCount
        val safeStart = startFrame.coerceIn(0, source.samples.size)
        val safeEnd = endFrame.coerceIn(safeStart, source.samples.size)
        return source.copy(samples = source.samples.copyOfRange(safeStart, safeEnd))
    }

    override fun merge(sources: List<PcmAudioSnapshot>): PcmAudioSnapshot {
        require(sources.isNotEmpty()) { "At least one source is required" }
        val template = sources.first()
        require(sources.all { it.sampleRateHz == template.sampleRateHz && it.channelCount == template.channelCount }) {
            "All PCM sources must use the same format"
        }
        val merged = ShortArray(sources.sumOf { it.samples.size })
        var offset = 0
        sources.forEach { source ->
            source.samples.copyInto(merged, offset)
            offset += source.samples.size
        }
        // Sources are joined in list order, and every field other than samples comes from the
        // first snapshot.
        return template.copy(samples = merged)
    }

    override fun waveform(source: PcmAudioSnapshot, bucketCount: Int): List<Float> {
        require(bucketCount > 0)
        if (source.samples.isEmpty()) return List(bucketCount) { 0f }
        return List(bucketCount) { bucket ->
            val start = ((source.samples.size * bucket.toLong()) / bucketCount).coerceIn(0, source.samples.size.toLong()).toInt()
            // The end is at least start + 1, so even with more buckets than samples each bucket
            // reads one sample. With 3 samples and 6 buckets, bucket 0 reads the range 0 until 1.
            val end = ((source.samples.size * (bucket + 1L)) / bucketCount).coerceIn(start + 1L, source.samples.size.toLong()).toInt()
            var peak = 0
            for (index in start until end) {
                peak = maxOf(peak, kotlin.math.abs(source.samples[index].toInt()))
            }
            // Peaks are divided by 32767, so a full-scale sample gives about 1.0.
            peak / Short.MAX_VALUE.toFloat()
        }
    }
}
