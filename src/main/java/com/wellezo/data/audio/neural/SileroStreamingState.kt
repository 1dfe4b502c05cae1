package com.wellezo.data.audio.neural

import java.nio.FloatBuffer

/**
 * Silero's streaming memory between calls: the last 64 samples of the previous chunk (context)
 * and the recurrent state (2 * 1 * 128 floats).
 */
internal class SileroStreamingState {
    private val context = FloatArray(SileroOnnxNeuralVoiceActivityDetector.CONTEXT_SIZE_SAMPLES)
    private val recurrent = FloatArray(RECURRENT_STATE_SIZE)

    fun reset() {
        context.fill(0.0f)
        recurrent.fill(0.0f)
    }

    /**
     * Writes the context followed by the chunk, so 576 floats.
     */
    fun prepareInput(chunk: FloatArray, input: FloatBuffer) {
        input.clear()
        input.put(context)
        input.put(chunk, 0, SileroOnnxNeuralVoiceActivityDetector.CHUNK_SIZE_SAMPLES)
        input.rewind()
    }

    fun writeRecurrentInput(state: FloatBuffer) {
        state.clear()
        state.put(recurrent)
        state.rewind()
    }

    /**
     * Advances the stream after a successful call: the model's new state and the last 64 samples
     * of the chunk become the next call's input.
     */
    fun update(chunk: FloatArray, stateOutput: FloatBuffer) {
        stateOutput.rewind()
        stateOutput.get(recurrent)
        chunk.copyInto(
            destination = context,
            startIndex = SileroOnnxNeuralVoiceActivityDetector.CHUNK_SIZE_SAMPLES - context.size,
            endIndex = SileroOnnxNeuralVoiceActivityDetector.CHUNK_SIZE_SAMPLES,
        )
    }

    fun recurrentSnapshot(): FloatArray = recurrent.copyOf()

    fun contextSnapshot(): FloatArray = context.copyOf()

    private companion object {
        const val RECURRENT_STATE_SIZE = 2 * 1 * 128
    }
}
