/*
 * Converts signed 16-bit PCM samples to floats by dividing each by 32768, writing them into a
 * caller-owned array starting at an offset.
 */
package com.wellezo.data.audio.neural

internal object Pcm16Normalizer {
    fun normalizeInto(source: ShortArray, destination: FloatArray, destinationOffset: Int = 0) {
        // Rejects a negative offset or a destination too short for every sample, before anything
        // is written.
        require(destinationOffset >= 0 && source.size + destinationOffset <= destination.size) {
            "Destination cannot hold ${source.size} normalized PCM16 samples"
        }

        for (index in source.indices) {
            // PCM16_SCALE = 2^15, so every 16-bit sample maps exactly into [-1, 1).
            destination[destinationOffset + index] = source[index] / PCM16_SCALE
        }
    }

    private const val PCM16_SCALE = 32768.0f
}
