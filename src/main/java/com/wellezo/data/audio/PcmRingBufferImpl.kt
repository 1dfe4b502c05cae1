/*
 * Keeps the most recent PCM samples in a fixed-size circular array and overwrites the oldest once
 * it is full. write copies samples in chunks that wrap at the end of the array. getSnapshot
 * unrolls the stored samples, oldest first, into a new array and wraps it with the sample rate and
 * channel count. clear resets the counters. All three methods read and change writeIndex,
 * filledCount and totalWrittenSamples under one lock, so they can be called from any thread in any
 * order.
 */
package com.wellezo.data.audio

import com.wellezo.core.constants.AudioConstants
import com.wellezo.domain.audio.PcmRingBuffer
import com.wellezo.domain.model.PcmAudioSnapshot
import javax.inject.Inject
import javax.inject.Singleton
import timber.log.Timber

private const val PCM_PIPELINE_TAG = "PcmPipeline"

@Singleton
class PcmRingBufferImpl @Inject constructor() : PcmRingBuffer {

    private val capacity = AudioConstants.RING_BUFFER_CAPACITY_SAMPLES
    private val buffer = ShortArray(capacity)
    private val lock = Any()

    /**
     * Slot the next sample goes into, always within 0 until capacity; once the buffer is full it
     * is also the position of the oldest sample.
     */
    private var writeIndex = 0
    /**
     * Number of valid samples, capped at capacity; snapshots read only this many, so clear never
     * needs to zero the array.
     */
    private var filledCount = 0
    /**
     * Counts every sample written since the last clear, including overwritten ones; the shown code
     * uses it only in clear's log line.
     */
    private var totalWrittenSamples = 0L

    override fun write(samples: ShortArray, offset: Int, count: Int) {
        // A zero or negative count returns before the range checks, so an empty write never throws
        // even with a bad offset.
        if (count <= 0) return
        require(offset >= 0) { "Invalid write range: offset=$offset, count=$count, size=${samples.size}" }
        require(offset + count <= samples.size) {
            "Invalid write range: offset=$offset, count=$count, size=${samples.size}"
        }

        synchronized(lock) {
            var remainingSamples = count
            var sourceOffset = offset

            while (remainingSamples > 0) {
                // Example with capacity 8, writeIndex 6 and count 5: the first pass copies 2
                // samples into slots 6 and 7 and wraps writeIndex to 0, and the second pass copies
                // 3 into slots 0 to 2, leaving writeIndex at 3; a count above capacity simply
                // wraps more than once, so only the last capacity samples remain.
                val samplesToCopy = minOf(remainingSamples, capacity - writeIndex)
                samples.copyInto(
                    destination = buffer,
                    destinationOffset = writeIndex,
                    startIndex = sourceOffset,
                    endIndex = sourceOffset + samplesToCopy
                )
                writeIndex = (writeIndex + samplesToCopy) % capacity
                filledCount = minOf(filledCount + samplesToCopy, capacity)
                remainingSamples -= samplesToCopy
                sourceOffset += samplesToCopy
            }

            totalWrittenSamples += count.toLong()
        }
    }

    override fun getSnapshot(): PcmAudioSnapshot {
        synchronized(lock) {
            if (filledCount == 0) {
                return emptySnapshot()
            }

            // Returns a fresh copy, so later writes never change a snapshot the caller already
            // holds.
            val snapshotSamples = ShortArray(filledCount)
            // Below capacity, no wrap has happened since the last clear, so the valid samples sit
            // in order from slot 0.
            if (filledCount < capacity) {
                buffer.copyInto(
                    destination = snapshotSamples,
                    destinationOffset = 0,
                    startIndex = 0,
                    endIndex = filledCount
                )
            } else {
                // Buffer is full: oldest samples start at writeIndex, so unroll them first.
                val firstChunkSize = capacity - writeIndex
                // Example with capacity 8 and writeIndex 3: slots 3 to 7 fill snapshot positions 0
                // to 4, then slots 0 to 2 fill positions 5 to 7.
                buffer.copyInto(
                    destination = snapshotSamples,
                    destinationOffset = 0,
                    startIndex = writeIndex,
                    endIndex = capacity
                )
                // With writeIndex 0 the first copy already took the whole array in order.
                if (writeIndex > 0) {
                    buffer.copyInto(
                        destination = snapshotSamples,
                        destinationOffset = firstChunkSize,
                        startIndex = 0,
                        endIndex = writeIndex
                    )
                }
            }

            return PcmAudioSnapshot(
                snapshotSamples,
                AudioConstants.SAMPLE_RATE_HZ,
                AudioConstants.CHANNEL_COUNT
            ).also {
                Timber.tag(PCM_PIPELINE_TAG).d(
                    "PcmRingBuffer.getSnapshot(): snapshotSamples=%d, durationMs=%d",
                    it.samples.size,
                    it.durationMs
                )
            }
        }
    }

    override fun clear() {
        synchronized(lock) {
            Timber.tag(PCM_PIPELINE_TAG).d(
                "PcmRingBuffer.clear(): filledCount=%d, totalWrittenSamples=%d",
                filledCount,
                totalWrittenSamples
            )
            writeIndex = 0
            filledCount = 0
            totalWrittenSamples = 0L
        }
    }

    private fun emptySnapshot(): PcmAudioSnapshot = PcmAudioSnapshot(
        ShortArray(0),
        AudioConstants.SAMPLE_RATE_HZ,
        AudioConstants.CHANNEL_COUNT
    )
}
