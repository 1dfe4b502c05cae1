package com.wellezo.data.audio.neural

/**
 * The model takes exactly one 512-sample chunk of 16 kHz audio per call.
 */
internal object SileroVadInputContract {
    fun validate(sampleCount: Int, sampleRateHz: Int) {
        require(sampleRateHz == SileroOnnxNeuralVoiceActivityDetector.SAMPLE_RATE_HZ) {
            "Silero expects ${SileroOnnxNeuralVoiceActivityDetector.SAMPLE_RATE_HZ} Hz audio, got $sampleRateHz Hz"
        }
        require(sampleCount == SileroOnnxNeuralVoiceActivityDetector.CHUNK_SIZE_SAMPLES) {
            "Silero expects ${SileroOnnxNeuralVoiceActivityDetector.CHUNK_SIZE_SAMPLES} samples per chunk, got $sampleCount"
        }
    }
}
