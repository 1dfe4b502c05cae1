/*
 * Points to a spooled PCM audio file and checks its sample count, rate and channels on
 * construction. It derives the duration from these values and can delete the file.
 */
package com.wellezo.domain.model

import java.io.File

data class StreamedPcmAudio(
    val filePath: String,
    val sampleCount: Long,
    val sampleRateHz: Int,
    val channelCount: Int = 1
) {
    init {
        // This upper bound keeps sampleCount * 1000 in durationMs from overflowing a Long.
        require(sampleCount in 0L..(Long.MAX_VALUE / 1000L)) {
            "PCM sample count exceeds duration range"
        }
        require(sampleRateHz > 0)
        require(channelCount > 0)
    }

    val durationMs: Long
        get() = if (sampleRateHz > 0 && channelCount > 0) {
            // Integer division truncates; for example, 32000 samples at 16000 Hz mono gives 2000
            // ms, and stereo gives 1000 ms.
            sampleCount * 1000L / sampleRateHz / channelCount
        } else {
            0L
        }

    fun discard(): Boolean = runCatching {
        val file = File(filePath)
        // Returns true if the file is gone, whether it was never there, was deleted, or vanished
        // anyway. Any exception gives false.
        !file.exists() || file.delete() || !file.exists()
    }.getOrDefault(false)

    companion object {
        const val SPOOL_DIRECTORY_NAME = "active-conversation-pcm"
    }
}
