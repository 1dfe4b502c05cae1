/*
 * Checks the history screen's pure policies against a fixed today. The areas are calendar week
 * paging and month choice, which days can be selected and how they are drawn, how favourites are
 * filtered and ordered, and which recordings fall into an hour folder in a given zone. Each
 * assertion calls a policy object with plain java.time values and Recording instances, with no
 * Android or stored state involved.
 */
package com.wellezo.domain.history

import com.wellezo.domain.entities.Recording
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.YearMonth
import java.time.ZoneId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class HistoryGroupingPoliciesTest {
    /**
     * A fixed day instead of the clock keeps week bounds and page numbers stable.
     */
    private val today = LocalDate.of(2025, 6, 11)

    @Test
    fun calendarWeekPagesAndMonthFollowTheSelectedDate() {
        // The week runs Monday to Sunday around today.
        val week = HistoryCalendarPresentationPolicy.selectedWeek(today)
        assertEquals(LocalDate.of(2025, 6, 9), week.first())
        assertEquals(LocalDate.of(2025, 6, 15), week.last())
        // Page 100 is the selected week, so a day three weeks later maps to 100 + 3 = 103.
        val page = HistoryCalendarPresentationPolicy.pageForDate(week.first(), 100, today.plusWeeks(3))
        assertEquals(103, page)
        // Page 103 maps back to the day three weeks after today, which is the same weekday.
        assertEquals(today.plusWeeks(3), HistoryCalendarPresentationPolicy.selectedDateForPage(week.first(), 100, page, today))
        // A week spanning May/June is shown as May; moving to June keeps the day but shows June.
        val crossing = HistoryCalendarPresentationPolicy.selectedWeek(LocalDate.of(2025, 6, 1))
        // The crossing week has six May days and one June day, so May is the majority.
        assertEquals(YearMonth.of(2025, 5), HistoryCalendarPresentationPolicy.majorityYearMonth(crossing))
        assertEquals(
            LocalDate.of(2025, 6, 8),
            HistoryCalendarPresentationPolicy.selectedDateForVisibleMonth(LocalDate.of(2025, 3, 1), YearMonth.of(2025, 6)),
        )
        // A day 31 does not exist in February, so the day clamps to the month's last day.
        assertEquals(
            LocalDate.of(2025, 2, 28),
            HistoryCalendarPresentationPolicy.selectedDateInMonth(LocalDate.of(2025, 1, 31), YearMonth.of(2025, 2)),
        )
    }

    @Test
    fun onlyTodayAndRecordedDaysAreSelectableAndMarked() {
        val recorded = setOf(today.minusDays(2))
        // Today can always be selected, even with no recordings. Other days can be selected only
        // if they were recorded.
        assertTrue(HistoryDateSelectionPolicy.canSelect(today, today, emptySet()))
        assertTrue(HistoryDateSelectionPolicy.canSelect(today.minusDays(2), today, recorded))
        assertFalse(HistoryDateSelectionPolicy.canSelect(today.minusDays(1), today, recorded))

        // An empty today is still enabled, but muted and outlined.
        val emptyToday = HistoryCalendarDayDisplayPolicy.resolve(hasRecordings = false, isToday = true, isSelected = false)
        assertTrue(emptyToday.enabled && emptyToday.muted && emptyToday.showTodayOutline)
        val selectedToday = HistoryCalendarDayDisplayPolicy.resolve(hasRecordings = true, isToday = true, isSelected = true)
        // Selection replaces the today outline, and recordings lift the muting.
        assertTrue(selectedToday.showSelected && !selectedToday.showTodayOutline && !selectedToday.muted)
        // A day that is neither today nor recorded is disabled.
        assertFalse(HistoryCalendarDayDisplayPolicy.resolve(hasRecordings = false, isToday = false, isSelected = false).enabled)
    }

    @Test
    fun favouritesShowAllNewestFirstOrTheSelectedDayOldestFirst() {
        // The input is already ordered newest first across two days.
        val newestFirst = listOf(today.atTime(18, 0), today.minusDays(1).atTime(9, 0), today.atTime(8, 0))
        fun resolve(allMode: Boolean) = FavoritesDisplayPolicy.resolveDisplayedFavorites(
            newestFirst, today, allMode, LocalDateTime::toLocalDate, { it.hour.toLong() },
        )
        assertEquals(newestFirst, resolve(allMode = true))
        // Day mode drops yesterday's item and orders today's by the hour key ascending, so 8:00
        // comes before 18:00.
        assertEquals(listOf(today.atTime(8, 0), today.atTime(18, 0)), resolve(allMode = false))
    }

    @Test
    fun hourFolderHoldsRecordingsStartedInItsHoursOfTheDayInTheZone() {
        val zone = ZoneId.of("Europe/Berlin")
        fun startedAt(time: LocalDateTime, unassigned: Boolean = false) = Recording(
            id = 1, title = "t", filePath = "/f.ogg",
            startedAtEpochMillis = time.atZone(zone).toInstant().toEpochMilli(),
            endedAtEpochMillis = 0, durationMs = 0, fileSizeBytes = 0, isFavorite = false, description = "",
            recordingMode = null, isUnassignedFromHourGroup = unassigned, deletedAt = null, deletionReason = null,
        )
        val hours = setOf(9, 10)
        // 10:59 lies inside hour 10, while 11:00 is outside the set of 9 and 10.
        assertTrue(HourFolderPolicy.contains(startedAt(today.atTime(10, 59)), today, hours, zone))
        assertFalse(HourFolderPolicy.contains(startedAt(today.atTime(11, 0)), today, hours, zone))
        assertFalse(HourFolderPolicy.contains(startedAt(today.minusDays(1).atTime(9, 0)), today, hours, zone))
        // An item marked unassigned is excluded even when its hour matches.
        assertFalse(HourFolderPolicy.contains(startedAt(today.atTime(9, 30), unassigned = true), today, hours, zone))
        // Read in another zone the same instant falls in another hour.
        assertFalse(HourFolderPolicy.contains(startedAt(today.atTime(9, 30)), today, hours, ZoneId.of("UTC")))
    }
}
