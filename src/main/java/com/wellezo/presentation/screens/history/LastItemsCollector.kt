/*
 * Maps each emitted recordings list to UI models, publishes it, marks the list as loaded and
 * reports the selected date with the list size to refresh telemetry.
 */
package com.wellezo.presentation.screens.history

import com.wellezo.domain.entities.Recording
import com.wellezo.presentation.mappers.toHistoryItemUiModel
import kotlinx.coroutines.flow.FlowCollector

class LastItemsCollector(
    private val viewModel: HistoryViewModel,
) : FlowCollector<List<Recording>> {
    override suspend fun emit(recordings: List<Recording>) {
        viewModel.lastItems.value = recordings.map(Recording::toHistoryItemUiModel)
        // This is set on every emission, so an empty list also counts as loaded.
        viewModel.isListLoaded.value = true
        viewModel.historyRefreshTelemetry.onHistoryViewModelReceived(
            viewModel.selectedDate.value,
            recordings.size,
        )
    }
}
