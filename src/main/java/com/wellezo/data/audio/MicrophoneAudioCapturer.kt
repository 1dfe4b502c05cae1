package com.wellezo.data.audio

/**
 * PCM pipeline log tag.
 */
private const val PCM_PIPELINE_TAG = "PcmPipeline"

// Interval, in audio reads, at which diagnostic logs are emitted.
private const val AUDIO_READ_LOG_INTERVAL = 50
