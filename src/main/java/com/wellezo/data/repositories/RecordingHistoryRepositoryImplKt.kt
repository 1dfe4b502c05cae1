/*
 * Declares one private log tag constant, visible only inside this file.
 */
package com.wellezo.data.repositories

private const val PCM_PIPELINE_TAG = "PcmPipeline"
