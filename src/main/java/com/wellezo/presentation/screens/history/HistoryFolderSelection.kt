/*
 * Tracks selected hour folders as hour-of-day integers and returns new sets rather than changing
 * the given one.
 */
package com.wellezo.presentation.screens.history

object HistoryFolderSelection {

    fun toggle(
        selected: Set<Int>,
        hour: Int,
    ): Set<Int> = if (hour in selected) selected - hour else selected + hour

    /**
     * Keeps the groups' order.
     */
    fun selectAll(groups: List<HistoryHourGroup>): Set<Int> = groups.mapTo(LinkedHashSet()) { it.hour.hour }
}
