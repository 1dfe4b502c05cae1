/*
 * Turns a History selection into a delete plan: only selected items that are still visible count,
 * ids that don't parse as Long are dropped, and the tab decides how favorites are treated.
 */
package com.wellezo.presentation.screens.history

import kotlin.text.toLongOrNull

/** Builds manual bulk delete plan by active History tab semantics. */
internal object HistoryManualDeletePolicy {

    data class Plan(
        val idsToDelete: List<Long>,
        val skippedFavoriteCount: Int,
        val requiresConfirmation: Boolean,
    )

    fun plan(
        tab: HistoryTab,
        visibleItems: List<HistoryItemUiModel>,
        selectedRecordIds: Set<String>,
    ): Plan {
        val selected = visibleItems.filter { it.id in selectedRecordIds }
        return when (tab) {
            HistoryTab.ALL -> {
                val deletable = selected.filterNot { it.isFavorite }
                // Favorites are skipped and counted; e.g. one favorite plus non-favorite id "7"
                // gives ids [7], skip count 1, and confirmation required.
                Plan(
                    idsToDelete = deletable.mapNotNull { it.id.toLongOrNull() },
                    skippedFavoriteCount = selected.count { it.isFavorite },
                    requiresConfirmation = deletable.any { it.id.toLongOrNull() != null },
                )
            }

            // Keeps only favorites and always requests confirmation, even when no id parses.
            HistoryTab.FAVORITES -> {
                Plan(
                    idsToDelete = selected.filter { it.isFavorite }.mapNotNull { it.id.toLongOrNull() },
                    skippedFavoriteCount = 0,
                    requiresConfirmation = true,
                )
            }
        }
    }
}
