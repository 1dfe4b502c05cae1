/*
 * Converts a domain Recording into the history-row and details-screen UI models, splitting its
 * start epoch milliseconds into a local date and time in the device's default zone.
 */
package com.wellezo.presentation.mappers

import com.wellezo.domain.entities.Recording
import com.wellezo.presentation.screens.history.HistoryItemUiModel
import com.wellezo.presentation.screens.recorddetails.RecordDetailsUiModel
import java.time.Instant
import java.time.ZoneId

internal fun Recording.toHistoryItemUiModel(): HistoryItemUiModel {
    // The zone is read at each call, so the same recording shows a different date or time if the
    // device zone changes.
    val zonedDateTime = Instant.ofEpochMilli(startedAtEpochMillis).atZone(ZoneId.systemDefault())
    // Duration is cut to whole seconds by integer division, so 2999 ms becomes 2.
    return HistoryItemUiModel(
        id = id.toString(),
        date = zonedDateTime.toLocalDate(),
        time = zonedDateTime.toLocalTime(),
        startedAtEpochMillis = startedAtEpochMillis,
        title = title,
        durationSeconds = (durationMs / 1000).toInt(),
        filePath = filePath,
        isFavorite = isFavorite,
        recordingMode = recordingMode,
        isUnassignedFromHourGroup = isUnassignedFromHourGroup
    )
}

fun Recording.toRecordDetailsUiModel(): RecordDetailsUiModel {
    val zonedDateTime = Instant.ofEpochMilli(startedAtEpochMillis).atZone(ZoneId.systemDefault())
    // Adds the description but leaves out the start millis, recording mode and hour-group flag.
    return RecordDetailsUiModel(
        id = id.toString(),
        title = title,
        date = zonedDateTime.toLocalDate(),
        time = zonedDateTime.toLocalTime(),
        durationSeconds = (durationMs / 1000).toInt(),
        audioFilePath = filePath,
        isFavorite = isFavorite,
        description = description
    )
}
