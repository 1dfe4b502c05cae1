package com.wellezo.core.constants

/**
 * Capture sizes derive from SAMPLE_RATE_HZ: the ring buffer holds PRE_RECORD_DURATION_SECONDS ×
 * 44100 = 88200 samples, so these three must change together.
 */
object AudioConstants {
    /** Standard high-quality recording sample rate in Hz */
    const val SAMPLE_RATE_HZ = 44100

    /** Sample rate for VAD in Hz */
    const val VAD_SAMPLE_RATE_HZ = 16000

    /** Target Opus encoding bitrate in bits per second (48 kbps) */
    const val OPUS_BITRATE_BPS = 48000

    /** Ring buffer capacity in samples. At 44100 Hz, 2 seconds = 88200 samples */
    const val RING_BUFFER_CAPACITY_SAMPLES = 88200

    /** Number of audio channels (mono) */
    const val CHANNEL_COUNT = 1

    /** Audio channel config constant */
    val CHANNEL_CONFIG = android.media.AudioFormat.CHANNEL_IN_MONO

    /** Audio encoding format constant */
    val AUDIO_FORMAT = android.media.AudioFormat.ENCODING_PCM_16BIT

    /** Pre-roll duration in seconds for catching sound start */
    const val PRE_RECORD_DURATION_SECONDS = 2
}
