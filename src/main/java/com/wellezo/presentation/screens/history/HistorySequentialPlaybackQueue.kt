/*
 * Builds playback sessions over a snapshot of visible history items, starting either at the first
 * item or at a selected record, and finds the next queued item that is still visible.
 */
package com.wellezo.presentation.screens.history

/**
 * Pure sequential-playback queue rules.
 *
 * This object only answers immutable questions about a caller-provided snapshot.
 */
object HistorySequentialPlaybackQueue {
    data class Session(
        val queue: List<HistoryItemUiModel>,
        val initialQueueIndex: Int,
        val originalTotal: Int,
    ) {
        /**
         * Turns the zero-based queue index into a one-based position; for example, index 2 shows
         * as 3.
         */
        fun displayedPosition(queueIndex: Int): Int = queueIndex + 1
    }

    fun playAll(visibleItems: List<HistoryItemUiModel>): Session = Session(
        queue = visibleItems,
        initialQueueIndex = 0,
        originalTotal = visibleItems.size,
    )

    fun sessionFromHere(
        visibleItems: List<HistoryItemUiModel>,
        selectedRecordId: String,
    ): Session? {
        // If no item has this id, the function returns null instead of a session.
        val startIndex = visibleItems.indexOfFirst { it.id == selectedRecordId }
            .takeIf { it >= 0 }
            ?: return null

        return Session(
            queue = visibleItems,
            initialQueueIndex = startIndex,
            originalTotal = visibleItems.size,
        )
    }

    fun nextAvailableIndex(
        queue: List<HistoryItemUiModel>,
        afterIndex: Int,
        visibleRecordIds: Set<String>,
    ): Int? = queue.withIndex()
        .firstOrNull { (index, item) -> index > afterIndex && item.id in visibleRecordIds }
        ?.index
}
