/*
 * Converts stored recording rows to domain recordings and back, and builds a new row from saved
 * conversation audio. The recording mode is stored as a nullable string holding the enum name: the
 * entity builders write it and toRecording parses it back.
 */
package com.wellezo.data.database.mapper

import com.wellezo.data.database.entity.RecordingEntity
import com.wellezo.domain.entities.Recording
import com.wellezo.domain.model.RecordingMode
import com.wellezo.domain.model.SavedConversationAudio

/**
 * Copies each field one to one. Only the mode string is converted, back into a RecordingMode
 * through fromStoredRecordingName.
 */
internal fun RecordingEntity.toRecording(): Recording = Recording(
    id = id,
    title = title,
    filePath = filePath,
    startedAtEpochMillis = startedAtEpochMillis,
    endedAtEpochMillis = endedAtEpochMillis,
    durationMs = durationMs,
    fileSizeBytes = fileSizeBytes,
    isFavorite = isFavorite,
    description = description,
    recordingMode = RecordingMode.fromStoredRecordingName(recordingMode),
    isUnassignedFromHourGroup = isUnassignedFromHourGroup,
    deletedAt = deletedAt,
    deletionReason = deletionReason,
)

/**
 * Writes the mode as its enum name and keeps null as null, giving the string that toRecording
 * parses.
 */
internal fun Recording.toEntity(): RecordingEntity = RecordingEntity(
    id = id,
    title = title,
    filePath = filePath,
    startedAtEpochMillis = startedAtEpochMillis,
    endedAtEpochMillis = endedAtEpochMillis,
    durationMs = durationMs,
    fileSizeBytes = fileSizeBytes,
    isFavorite = isFavorite,
    description = description,
    recordingMode = recordingMode?.name,
    isUnassignedFromHourGroup = isUnassignedFromHourGroup,
    deletedAt = deletedAt,
    deletionReason = deletionReason,
)

/**
 * Id, hour-group and deletion fields take RecordingEntity's defaults. The end time is derived, so
 * a start of 1000 ms plus 5000 ms of duration gives 6000 ms.
 */
internal fun SavedConversationAudio.toRecordingEntity(
    fileSizeBytes: Long,
    defaultTitle: String,
): RecordingEntity = RecordingEntity(
    title = defaultTitle,
    filePath = filePath,
    startedAtEpochMillis = startedAtEpochMillis,
    endedAtEpochMillis = startedAtEpochMillis + durationMs,
    durationMs = durationMs,
    fileSizeBytes = fileSizeBytes,
    isFavorite = false,
    description = "",
    recordingMode = recordingMode?.name,
)
