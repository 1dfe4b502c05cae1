package com.wellezo.presentation.screens.history

import java.time.LocalTime

/** Groups history recordings into hourly folder sections from item time → HH:00. */
internal object HistoryHourlyGroupingPolicy {

    /**
     * Groups visible History items by hour slot.
     *
     * - Source key: item time hour → HH:00
     * - Items marked as unassigned from hour groups are skipped
     * - Stable flat order inside each hour: preserves source order within the slot
     * - Populated hours only; no empty hour folders
     */
    fun group(items: List<HistoryItemUiModel>): List<HistoryHourGroup> {
        // Insertion order keeps hours in first-appearance order, not sorted: items at 09:10,
        // 08:00, 09:50 give 09:00 then 08:00.
        val grouped = linkedMapOf<Int, MutableList<HistoryItemUiModel>>()
        items.forEach { item ->
            if (item.isUnassignedFromHourGroup) {
                return@forEach
            }
            // Minutes are dropped, so 09:00 and 09:59 share one slot.
            val hourKey = item.time.hour
            grouped.getOrPut(hourKey) { mutableListOf() }.add(item)
        }
        return grouped.map { (hour, itemsInHour) ->
            HistoryHourGroup(
                hour = LocalTime.of(hour, 0),
                items = itemsInHour.toList(),
            )
        }
    }
}
