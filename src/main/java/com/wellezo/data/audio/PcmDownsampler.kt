package com.wellezo.data.audio

class PcmDownsampler(
    private val sourceSampleRateHz: Int = 44_100,
    private val targetSampleRateHz: Int = 16_000,
) {
    /**
     * Holds one partial 320-sample output frame across process calls; reset() discards it.
     */
    private val frameAccumulator = ShortArray(320)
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

            if (accumulatorSize == 320) {
                // Copied because the accumulator is reused for the next frame.
                val copy = frameAccumulator.copyOf()
                onFrameReady(copy)
                accumulatorSize = 0
            }
        }
    }
}
