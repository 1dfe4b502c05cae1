/*
 * Packs the selected date, visible month, tab, favorites-all flag and the dates with recordings
 * into one HistoryViewModel.DateTabState value.
 */
package com.wellezo.presentation.screens.history

import java.time.LocalDate
import java.time.YearMonth

class DateTabStateLambda {
    suspend fun invoke(
        date: LocalDate,
        month: YearMonth,
        tab: HistoryTab,
        favoritesAllMode: Boolean,
        datesWithRecordings: Set<LocalDate>,
    ) =
        HistoryViewModel.DateTabState(date, month, tab, favoritesAllMode, datesWithRecordings)
}
