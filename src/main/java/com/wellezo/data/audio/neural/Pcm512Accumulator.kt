/*
 * Gathers PCM16 samples from pieces of any size into one fixed 512-sample array and passes it to a
 * callback each time it fills; leftover samples stay pending across appends until reset drops
 * them.
 */
package com.wellezo.data.audio.neural

/** Reusable, bounded accumulator for pipeline-sized PCM16 chunks. */
internal class Pcm512Accumulator {
    private val chunk = ShortArray(SileroOnnxNeuralVoiceActivityDetector.CHUNK_SIZE_SAMPLES)
    var pendingSampleCount: Int = 0
        private set

    fun append(
        samples: ShortArray,
        offset: Int = 0,
        count: Int = samples.size - offset,
        onChunk: (ShortArray) -> Unit,
    ) {
        require(offset >= 0 && offset <= samples.size && count >= 0 && count <= samples.size - offset) {
            "PCM range must be within the source array"
        }

        var sourceOffset = offset
        var remaining = count
        while (remaining > 0) {
            val availableInChunk = chunk.size - pendingSampleCount
            val copied = minOf(remaining, availableInChunk)
            samples.copyInto(
                destination = chunk,
                destinationOffset = pendingSampleCount,
                startIndex = sourceOffset,
                endIndex = sourceOffset + copied,
            )
            pendingSampleCount += copied
            sourceOffset += copied
            remaining -= copied

            // The callback receives the internal array itself, which later appends overwrite, so
            // it must use or copy the data before returning; e.g. with 500 pending, appending 30
            // copies 12, emits, then keeps 18 pending.
            if (pendingSampleCount == chunk.size) {
                pendingSampleCount = 0
                onChunk(chunk)
            }
        }
    }

    fun reset() {
        pendingSampleCount = 0
    }
}
