/*
 * Builds the history screen's HistoryUiState from snapshots of the date and tab state, the lists,
 * the selection and playback. The ALL tab shows its list as given. The FAVORITES tab sends the
 * favorites through FavoritesDisplayPolicy with the selected date, the all-mode flag, and
 * accessors for date and start time. The selection is cut down to the ids on show, and the current
 * item id comes from the view model's playbackQueue.
 */
package com.wellezo.presentation.screens.history

import com.wellezo.domain.history.FavoritesDisplayPolicy

suspend fun HistoryViewModel.buildHistoryUiState(
    dateTabState: HistoryViewModel.DateTabState,
    listsState: Triple<List<HistoryItemUiModel>, List<HistoryItemUiModel>, Boolean>,
    selectionState: HistoryViewModel.SelectionState,
    playbackState: Pair<HistoryViewModel.BasicSequentialPlaybackState, HistoryViewModel.SequentialQueueState>,
): HistoryUiState {
    val (basicPlayback, queueState) = playbackState
    val (viewAll, favorites, isListLoaded) = listsState
    // This when is an expression with no else branch, so any new HistoryTab entry needs its own
    // branch here.
    val items = when (dateTabState.selectedTab) {
        HistoryTab.ALL -> viewAll
        HistoryTab.FAVORITES -> FavoritesDisplayPolicy.resolveDisplayedFavorites(
            favorites,
            dateTabState.selectedDate,
            dateTabState.favoritesAllMode,
            HistoryItemUiModel::date,
            HistoryItemUiModel::startedAtEpochMillis,
        )
    }
    return HistoryUiState(
        dateTabState.displayedYearMonth,
        dateTabState.selectedDate,
        dateTabState.selectedTab,
        dateTabState.favoritesAllMode,
        dateTabState.datesWithRecordings,
        items,
        isListLoaded,
        selectionState.isMode,
        // Only keep selected ids that are still among the displayed items
        selectionState.recordIds.intersect(items.map { it.id }.toSet()),
        basicPlayback.isActive,
        basicPlayback.isPlaying,
        basicPlayback.position,
        queueState.total,
        queueState.currentIndex,
        queueState.size,
        queueState.speed,
        if (basicPlayback.isActive) {
            // getOrNull gives null when currentIndex falls outside playbackQueue, such as index 5
            // on a three-item queue, instead of throwing.
            playbackQueue.getOrNull(queueState.currentIndex)?.id
        } else {
            null
        },
    )
}
