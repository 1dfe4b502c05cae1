/*
 * Collects the favorites flow for as long as the calling coroutine runs, and passes each emitted
 * list to the view model through LastFavoriteItemsCollector.
 */
package com.wellezo.presentation.screens.history

import com.wellezo.domain.usecases.ObserveAllFavoriteRecordingsUseCase

class FavoritesCollectionLambda(
    private val observeAllFavoriteRecordingsUseCase: ObserveAllFavoriteRecordingsUseCase,
    private val viewModel: HistoryViewModel,
) {
    suspend fun collect() {
        observeAllFavoriteRecordingsUseCase().collect(LastFavoriteItemsCollector(viewModel))
    }
}
