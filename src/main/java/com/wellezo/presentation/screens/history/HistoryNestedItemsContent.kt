/*
 * Renders one entry of the inner list-content lambda's items call. It reads the item at the given
 * index from the captured list, casts it to HistoryItemUiModel and hands it to HistoryRecordRow.
 * The row also gets the shared uiState and the five callbacks, so rows of the inner list behave
 * like those of the outer one.
 */
package com.wellezo.presentation.screens.history

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/** Body of `items` in the inner list-content lambda: a history record row. */
class HistoryNestedItemsContent(
    private val items: List<Any?>,
    private val uiState: HistoryUiState,
    private val onRecordClick: (Int) -> Unit,
    private val onRecordLongClick: (Int) -> Unit,
    private val onRecordSelectionToggle: (Int) -> Unit,
    private val onSequentialPlaybackFromRecordClick: (Int) -> Unit,
    private val onStopSequentialPlaybackClick: () -> Unit,
) : @Composable (LazyItemScope, Int) -> Unit {

    /**
     * The LazyItemScope receiver is not consulted; only the index selects the item.
     */
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // The cast throws ClassCastException for a non-HistoryItemUiModel item, and a bad index
        // throws IndexOutOfBoundsException.
        val model = items[index] as HistoryItemUiModel
        // HistoryRecordRow chooses the arguments passed to the forwarded callbacks.
        HistoryRecordRow(
            model = model,
            uiState = uiState,
            onRecordClick = onRecordClick,
            onRecordLongClick = onRecordLongClick,
            onRecordSelectionToggle = onRecordSelectionToggle,
            onSequentialPlaybackFromRecordClick = onSequentialPlaybackFromRecordClick,
            onStopSequentialPlaybackClick = onStopSequentialPlaybackClick,
        )
    }
}
