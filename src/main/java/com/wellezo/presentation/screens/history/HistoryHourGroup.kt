package com.wellezo.presentation.screens.history

import java.time.LocalTime

/** UI model for one hourly folder section in History. */
data class HistoryHourGroup(
    /** Start of hour slot (`HH:00`). */
    val hour: LocalTime,
    /** Recordings assigned to this hour slot (in source order). */
    val items: List<HistoryItemUiModel>,
) {
    /** Number of recordings inside this hour slot. */
    val recordingCount: Int
        get() = items.size
}
