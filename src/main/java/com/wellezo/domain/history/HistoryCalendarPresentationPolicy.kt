/*
 * Builds the Monday-to-Sunday weeks of a paged week calendar and keeps the selection and the shown
 * month in step with it. Page numbers map to weeks by whole-week offsets from an anchor week start
 * and page. A page's month is the one that owns most of its seven days.
 */
package com.wellezo.domain.history

import java.time.DayOfWeek
import java.time.LocalDate
import java.time.YearMonth
import java.time.temporal.ChronoUnit
import java.time.temporal.TemporalAdjusters

object HistoryCalendarPresentationPolicy {
    const val DAYS_IN_WEEK = 7

    fun selectedWeek(selectedDate: LocalDate): List<LocalDate> {
        val monday = selectedDate.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY))
        return List(DAYS_IN_WEEK) { offset -> monday.plusDays(offset.toLong()) }
    }

    fun dateAfterWeekShift(selectedDate: LocalDate, weeks: Long): LocalDate =
        selectedDate.plusWeeks(weeks)

    /**
     * Exact only when anchorWeekStart is a Monday, since WEEKS.between counts whole weeks. A date
     * whose Monday is two weeks after the anchor gives anchorPage + 2.
     */
    fun pageForDate(anchorWeekStart: LocalDate, anchorPage: Int, date: LocalDate): Int =
        anchorPage + ChronoUnit.WEEKS.between(anchorWeekStart, selectedWeek(date).first()).toInt()

    fun weekForPage(anchorWeekStart: LocalDate, anchorPage: Int, page: Int): List<LocalDate> {
        val weekStart = anchorWeekStart.plusWeeks((page - anchorPage).toLong())
        return List(DAYS_IN_WEEK) { offset -> weekStart.plusDays(offset.toLong()) }
    }

    fun selectedDateForPage(
        anchorWeekStart: LocalDate,
        anchorPage: Int,
        page: Int,
        currentSelectedDate: LocalDate
    ): LocalDate {
        val targetWeek = weekForPage(anchorWeekStart, anchorPage, page)
        // Keeps the weekday: Monday has value 1, so a Wednesday (3) lands two days after the
        // target week's Monday.
        return targetWeek.first().plusDays((currentSelectedDate.dayOfWeek.value - 1).toLong())
    }

    fun majorityYearMonth(visibleDates: List<LocalDate>): YearMonth {
        require(visibleDates.size == DAYS_IN_WEEK) { "A calendar page must contain exactly $DAYS_IN_WEEK dates" }
        // Seven consecutive days span at most two months, so one month holds at least four and the
        // maximum is unique.
        return visibleDates.groupingBy { YearMonth.from(it) }.eachCount()
            .entries.maxBy { it.value }.key
    }

    fun selectedDateInMonth(selectedDate: LocalDate, targetMonth: YearMonth): LocalDate =
        targetMonth.atDay(minOf(selectedDate.dayOfMonth, targetMonth.lengthOfMonth()))

    // Moves the selection one week so that its week is shown as the target month.
    fun selectedDateForVisibleMonth(selectedDate: LocalDate, targetMonth: YearMonth): LocalDate {
        val selectedInMonth = selectedDateInMonth(selectedDate, targetMonth)
        val visibleMonth = majorityYearMonth(selectedWeek(selectedInMonth))
        return when {
            // If the clamped date's week mostly falls in the month before, for example day 1 on a
            // Sunday, one week later lies fully in the target month. The opposite case steps back
            // a week.
            visibleMonth < targetMonth -> selectedInMonth.plusWeeks(1)
            visibleMonth > targetMonth -> selectedInMonth.minusWeeks(1)
            else -> selectedInMonth
        }
    }
}
