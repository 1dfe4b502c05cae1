package com.wellezo.data.audio

/**
 * Tag string for PCM pipeline log messages.
 */
private const val PCM_PIPELINE_TAG = "PcmPipeline"
