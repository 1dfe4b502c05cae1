/*
 * One stored recording as an immutable value, with times in epoch milliseconds. recordingMode,
 * deletedAt and deletionReason may be null.
 */
package com.wellezo.domain.entities

import com.wellezo.domain.model.RecordingMode

data class Recording(
    val id: Long,
    val title: String,
    val filePath: String,
    val startedAtEpochMillis: Long,
    val endedAtEpochMillis: Long,
    val durationMs: Long,
    val fileSizeBytes: Long,
    val isFavorite: Boolean,
    val description: String,
    val recordingMode: RecordingMode?,
    val isUnassignedFromHourGroup: Boolean,
    val deletedAt: Long?,
    val deletionReason: String?,
)
