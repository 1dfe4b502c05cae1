/*
 * Declares pure PCM edits: cutting a time range, joining snapshots in list order, and reducing
 * audio to a fixed number of waveform values.
 */
package com.wellezo.domain.audio

import com.wellezo.domain.model.PcmAudioSnapshot

interface PcmAudioEditor {
    fun trim(source: PcmAudioSnapshot, startMs: Long, endMs: Long): PcmAudioSnapshot
    fun merge(sources: List<PcmAudioSnapshot>): PcmAudioSnapshot
    fun waveform(source: PcmAudioSnapshot, bucketCount: Int): List<Float>
}
