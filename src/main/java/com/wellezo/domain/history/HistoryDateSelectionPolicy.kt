package com.wellezo.domain.history

import java.time.LocalDate
import java.time.YearMonth

object HistoryDateSelectionPolicy {
    /**
     * Today is always selectable, even when it has no recordings yet.
     */
    fun canSelect(date: LocalDate, today: LocalDate, datesWithRecordings: Set<LocalDate>): Boolean = date == today || date in datesWithRecordings
    // The selection is kept unchanged when the available dates change.
    fun selectedDateAfterDatesUpdate(currentSelected: LocalDate, today: LocalDate, displayedYearMonth: YearMonth, datesWithRecordings: Set<LocalDate>): LocalDate {
        return currentSelected
    }
}
