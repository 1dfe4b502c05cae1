/*
 * Renders one entry of the history lazy list. It looks up the item at the given index in the
 * captured list, casts it to HistoryItemUiModel and passes it to HistoryRecordRow. The shared
 * uiState and all five record and playback callbacks go along unchanged, so every row reads the
 * same state and reports clicks to the same handlers.
 */
package com.wellezo.presentation.screens.history

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/** Body of `items`: the history record row for the item at the index. */
class HistoryItemsContent(
    private val items: List<Any?>,
    private val uiState: HistoryUiState,
    private val onRecordClick: (Int) -> Unit,
    private val onRecordLongClick: (Int) -> Unit,
    private val onRecordSelectionToggle: (Int) -> Unit,
    private val onSequentialPlaybackFromRecordClick: (Int) -> Unit,
    private val onStopSequentialPlaybackClick: () -> Unit,
) : @Composable (LazyItemScope, Int) -> Unit {

    /**
     * The LazyItemScope receiver plays no part in building the row.
     */
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // Every index handed in must hold a HistoryItemUiModel, or the cast throws
        // ClassCastException; an index outside the list throws IndexOutOfBoundsException.
        val model = items[index] as HistoryItemUiModel
        // The callbacks are forwarded as given, so HistoryRecordRow decides which Int each one
        // receives.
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
