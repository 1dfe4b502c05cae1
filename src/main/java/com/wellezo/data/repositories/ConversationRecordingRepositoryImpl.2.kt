package com.wellezo.data.repositories

/**
 * Tag for PCM pipeline log lines; private, so visible only in this file.
 */
private const val PCM_PIPELINE_TAG = "PcmPipeline"
