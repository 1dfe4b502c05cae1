/*
 * Turns a list of history items into the per-row content lambda of a lazy list: each call picks
 * the item at the given index and draws it with HistoryRecordRow, handing on the shared screen
 * state and callbacks unchanged.
 */
package com.wellezo.presentation.screens.history

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/**
 * The index comes from the lazy list, so the list's item count must equal items.size, or
 * items[index] throws.
 */
internal class HistoryItemContent(
    private val items: List<HistoryItemUiModel>,
    private val uiState: HistoryUiState,
    private val onRecordClick: (String) -> Unit,
    private val onRecordLongClick: (String) -> Unit,
    private val onRecordSelectionToggle: (String) -> Unit,
    private val onSequentialPlaybackFromRecordClick: (String) -> Unit,
    private val onStopSequentialPlaybackClick: () -> Unit
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // The list item drawn in this row.
        val item = items[index]
        HistoryRecordRow(
            item = item,
            state = uiState,
            onRecordClick = onRecordClick,
            onRecordLongClick = onRecordLongClick,
            onRecordSelectionToggle = onRecordSelectionToggle,
            onSequentialPlaybackFromRecordClick = onSequentialPlaybackFromRecordClick,
            onStopSequentialPlaybackClick = onStopSequentialPlaybackClick
        )
    }
}
