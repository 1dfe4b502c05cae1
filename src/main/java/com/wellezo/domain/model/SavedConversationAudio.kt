/*
 * A saved conversation audio file with its start time and duration; recordingMode defaults to
 * null.
 */
package com.wellezo.domain.model

data class SavedConversationAudio(
    val filePath: String,
    val startedAtEpochMillis: Long,
    val durationMs: Long,
    val recordingMode: RecordingMode? = null
)
