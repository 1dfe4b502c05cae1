/*
 * Packs the selection-mode flag and the selected ids into one HistoryViewModel.SelectionState
 * value.
 */
package com.wellezo.presentation.screens.history

class SelectionStateLambda {
    suspend operator fun invoke(isSelectionMode: Boolean, selectedIds: Set<String>) =
        HistoryViewModel.SelectionState(isSelectionMode, selectedIds)
}
