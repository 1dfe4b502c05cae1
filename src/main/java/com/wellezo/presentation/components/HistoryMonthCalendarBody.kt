/*
 * Lays out a month calendar body: a weekday header above a pager of weeks. The class only holds
 * pager, selection and recording inputs and forwards them unchanged, with datesWithRecordings
 * passed as recordedDates. Invoking it inside a BoxWithConstraints scope supplies maxWidth, from
 * which one shared width is derived for both rows.
 */
package com.wellezo.presentation.components

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import java.time.LocalDate
import java.util.Locale

import kotlin.comparisons.maxOf

private class HistoryMonthCalendarBody(
    private val pagerState: PagerState,
    private val anchorWeekStart: LocalDate,
    private val selectedDate: LocalDate,
    private val onDateSelected: (LocalDate) -> Unit,
    private val clearDateSelection: Boolean,
    private val datesWithRecordings: Set<LocalDate>,
    private val today: LocalDate,
    private val locale: Locale,
) {
    @Composable
    operator fun BoxWithConstraintsScope.invoke() {
        // The calendar is at least 336dp wide; narrower screens scroll it horizontally.
        val calendarWidth = maxOf(maxWidth, 336.dp)
        // The same scroll state drives the header's horizontalScroll and is handed to the pager as
        // dayScrollState, so both rows can share one horizontal offset.
        val scrollState = rememberScrollState()
        Column {
            HistoryCalendarWeekdays(
                modifier = Modifier
                    .horizontalScroll(scrollState)
                    .width(calendarWidth),
            )
            HistoryCalendarPager(
                state = pagerState,
                anchorWeekStart = anchorWeekStart,
                selectedDate = selectedDate,
                onDateSelected = onDateSelected,
                clearDateSelection = clearDateSelection,
                recordedDates = datesWithRecordings,
                today = today,
                locale = locale,
                weekWidth = calendarWidth,
                dayScrollState = scrollState,
            )
        }
    }
}
