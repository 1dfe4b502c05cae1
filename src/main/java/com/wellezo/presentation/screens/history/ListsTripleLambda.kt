/*
 * Packs the items, the favorite items and the loaded flag into a Triple, in that order.
 */
package com.wellezo.presentation.screens.history

class ListsTripleLambda {
    suspend operator fun invoke(
        items: List<HistoryItemUiModel>,
        favoriteItems: List<HistoryItemUiModel>,
        isListLoaded: Boolean,
    ) = Triple(items, favoriteItems, isListLoaded)
}
