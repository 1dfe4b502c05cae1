package com.wellezo.presentation.screens.history

import com.wellezo.domain.history.FolderDeletionResult

/**
 * Events for one-time UI effects on the history screen.
 */
sealed interface HistoryUiEvent {
    data class ShowAllDeleteResult(
        val deletedCount: Int,
        val skippedFavoriteCount: Int,
    ) : HistoryUiEvent

    data object ShowDeleteError : HistoryUiEvent

    /**
     * The result is nullable, so handlers must accept a finish without a result.
     */
    data class FolderDeleteFinished(
        val result: FolderDeletionResult?,
    ) : HistoryUiEvent
}
