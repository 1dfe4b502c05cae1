package com.wellezo.data.audio

import com.wellezo.core.constants.AudioConstants
import com.wellezo.domain.smartrecording.VadFrameTiming

class PcmDownsampler(
    private val sourceSampleRateHz: Int = AudioConstants.SAMPLE_RATE_HZ,
    private val targetSampleRateHz: Int = AudioConstants.VAD_SAMPLE_RATE_HZ,
) {
    /**
     * Holds one partial 320-sample output frame across process calls; reset() discards it.
     */
    private val frameAccumulator = ShortArray(VadFrameTiming.FRAME_SIZE_SAMPLES)
    private var accumulatorSize = 0

    fun reset() {
        accumulatorSize = 0
    }

    /**
     * Processes raw PCM samples from the input buffer and triggers [onFrameReady]
     * for every complete 320-sample frame (20ms at 16kHz).
     *
     * @param input The source PCM buffer
     * @param offset The starting index in the source buffer
     * @param count The number of source samples to process
     * @param onFrameReady The callback for each ready 320-sample frame
     */
    fun process(
        input: ShortArray,
        offset: Int,
        count: Int,
        onFrameReady: (ShortArray) -> Unit,
    ) {
        if (count <= 0) {
            return
        }

        // Samples are picked by index with no filtering. 4_410 source samples give 1_600 output
        // samples, and the fractional remainder of each call is dropped.
        val targetCount = ((count.toLong() * targetSampleRateHz) / sourceSampleRateHz).toInt()
        for (i in 0 until targetCount) {
            val sourceIndex = offset + ((i.toLong() * sourceSampleRateHz) / targetSampleRateHz).toInt()
            frameAccumulator[accumulatorSize++] = input[sourceIndex]

            if (accumulatorSize == VadFrameTiming.FRAME_SIZE_SAMPLES) {
                // Copied because the accumulator is reused for the next frame.
                onFrameReady(frameAccumulator.copyOf())
                accumulatorSize = 0
            }
        }
    }
}
