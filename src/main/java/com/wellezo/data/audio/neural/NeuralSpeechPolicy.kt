package com.wellezo.data.audio.neural

/** Pure recording-policy constants for the hybrid WebRTC/Silero gate. */
internal object NeuralSpeechPolicy {
    const val SAMPLE_RATE_HZ = 16_000
    /**
     * 20 ms at 16 kHz.
     */
    const val WEBRTC_FRAME_SAMPLES = 320
    /**
     * 100 frames of 320 samples is 2 s of pre-roll.
     */
    const val PRE_ROLL_FRAMES = 100
    const val SPEECH_THRESHOLD = 0.5f

    /** One second of idle input closes a candidate. */
    const val CANDIDATE_IDLE_SAMPLES = 16_000
}
