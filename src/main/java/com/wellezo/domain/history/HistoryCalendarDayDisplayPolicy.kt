/*
 * Maps a calendar day's flags to its look. Days with recordings, and today, are enabled. Days
 * without recordings are muted. Today's outline gives way to the selection highlight.
 */
package com.wellezo.domain.history

object HistoryCalendarDayDisplayPolicy {
    data class Presentation(
        val enabled: Boolean,
        val showSelected: Boolean,
        val showTodayOutline: Boolean,
        val muted: Boolean
    )

    fun resolve(hasRecordings: Boolean, isToday: Boolean, isSelected: Boolean): Presentation =
        Presentation(
            enabled = hasRecordings || isToday,
            showSelected = isSelected,
            showTodayOutline = isToday && !isSelected,
            muted = !hasRecordings
        )
}
