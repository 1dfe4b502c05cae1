/*
 * Maps each emitted favorites list to history item UI models in the same order, and replaces the
 * view model's last favorite items with the result.
 */
package com.wellezo.presentation.screens.history

import com.wellezo.domain.entities.Recording
import com.wellezo.presentation.mappers.toHistoryItemUiModel
import kotlinx.coroutines.flow.FlowCollector

class LastFavoriteItemsCollector(
    private val viewModel: HistoryViewModel,
) : FlowCollector<List<Recording>> {
    override suspend fun emit(recordings: List<Recording>) {
        viewModel.lastFavoriteItems.value = recordings.map(Recording::toHistoryItemUiModel)
    }
}
