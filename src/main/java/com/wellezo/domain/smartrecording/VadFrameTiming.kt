package com.wellezo.domain.smartrecording

/**
 * Fixed PCM frame timing contract for the smart-recording VAD front end.
 */
object VadFrameTiming {
    const val SAMPLE_RATE_HZ = 16_000
    const val FRAME_DURATION_MS = 20
    /**
     * 16000 × 20 / 1000 = 320 samples per frame.
     */
    const val FRAME_SIZE_SAMPLES = SAMPLE_RATE_HZ * FRAME_DURATION_MS / 1_000

    /** Threshold (milliseconds) at which [SmartRecordingConversationStateMachine] confirms continuous speech in PCM. */
    const val SPEECH_CONFIRMATION_MS = 50

    /**
     * Rounds up: 50 / 20 gives 3 frames, which is 60 ms.
     */
    val speechConfirmationFrames: Int =
        (SPEECH_CONFIRMATION_MS + FRAME_DURATION_MS - 1) / FRAME_DURATION_MS

    const val SILENCE_CONFIRMATION_MS = 300

    /**
     * Rounds down, unlike the speech threshold: 300 / 20 = 15 frames.
     */
    val silenceConfirmationFrames: Int =
        SILENCE_CONFIRMATION_MS / FRAME_DURATION_MS
}
