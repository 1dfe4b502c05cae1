/*
 * Declares one file-private constant, the same tag string the recording buffer logs under.
 */
package com.wellezo.data.audio

private const val PCM_PIPELINE_TAG = "PcmPipeline"
