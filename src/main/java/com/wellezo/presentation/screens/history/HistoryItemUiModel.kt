/*
 * Holds one History recording row; its time's hour picks its hour folder, while
 * isUnassignedFromHourGroup keeps it out of hour grouping.
 */
package com.wellezo.presentation.screens.history

import com.wellezo.domain.model.RecordingMode
import java.time.LocalDate
import java.time.LocalTime

data class HistoryItemUiModel(
    val id: String,
    val date: LocalDate,
    val time: LocalTime,
    val startedAtEpochMillis: Long,
    val title: String,
    val durationSeconds: Int,
    val filePath: String,
    val isFavorite: Boolean,
    val recordingMode: RecordingMode? = null,
    val isUnassignedFromHourGroup: Boolean = false,
)
