package com.wellezo.data.audio.neural

/** Stateful detector that owns model tensors until [close]. */
interface NeuralVoiceActivityDetector : AutoCloseable {
    /** Returns speech probability in [0, 1] for one 512-sample 16 kHz mono chunk. */
    fun processPcm16Mono(samples: ShortArray, sampleRateHz: Int): Float

    /**
     * Clears streaming state so the next chunk is treated as the start of a new stream.
     */
    fun reset()
    override fun close()
}
