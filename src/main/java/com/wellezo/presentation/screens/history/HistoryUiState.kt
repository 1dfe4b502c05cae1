/*
 * Immutable state for the history screen, covering the shown month, the selected date and tab, the
 * loaded items, multi-selection and sequential playback progress; defaults take the current date
 * and month when an instance is created.
 */
package com.wellezo.presentation.screens.history

import java.time.LocalDate
import java.time.YearMonth

/**
 * UiState for the history screen (HistoryScreen)
 */
data class HistoryUiState(
    val displayedYearMonth: YearMonth = YearMonth.now(),
    val selectedDate: LocalDate = LocalDate.now(),
    val selectedTab: HistoryTab = HistoryTab.ALL,
    val favoritesAllMode: Boolean = false,
    val datesWithRecordings: Set<LocalDate> = emptySet(),
    val items: List<HistoryItemUiModel> = emptyList(),
    val isListLoaded: Boolean = false,
    val isSelectionMode: Boolean = false,
    val selectedRecordIds: Set<String> = emptySet(),
    val isSequentialPlayback: Boolean = false,
    val isSequentialPlaybackPlaying: Boolean = false,
    val sequentialPosition: Int = 0,
    val sequentialTotal: Int = 0,
    val sequentialQueueIndex: Int = -1,
    val sequentialQueueSize: Int = 0,
    val sequentialPlaybackSpeed: Float = HistorySequentialPlaybackSpeed.INITIAL,
    /** ID of the recording currently playing, or null if nothing is playing */
    val playingRecordId: String? = null,
) {
    /**
     * Derived from the set, so an ID can be counted only once.
     */
    val selectedCount: Int get() = selectedRecordIds.size
    /**
     * True only on the FAVORITES tab with favoritesAllMode on; FAVORITES with the mode off gives
     * false.
     */
    val showDateOnCards: Boolean get() = selectedTab == HistoryTab.FAVORITES && favoritesAllMode
}
