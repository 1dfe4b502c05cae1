/*
 * Shows a week-at-a-time history calendar. A HorizontalPager with a near-unbounded page range maps
 * each page to a week, counted from an anchor week saved when the calendar is first composed. The
 * header title follows the settled week, while the previous and next buttons only call back to the
 * caller. Each day cell takes its look from HistoryCalendarDayDisplayPolicy, using the recorded
 * dates, today and the selection. When the caller changes selectedDate, a LaunchedEffect scrolls
 * the pager to that date's week, tracked by a saved epoch day.
 */
package com.wellezo.presentation.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.stringArrayResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.wellezo.R
import com.wellezo.domain.history.HistoryCalendarDayDisplayPolicy
import com.wellezo.domain.history.HistoryCalendarPresentationPolicy
import com.wellezo.presentation.theme.WelleZoColors
import com.wellezo.presentation.theme.WelleZoDimens
import com.wellezo.presentation.theme.WelleZoTypography

import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import java.util.Locale

/**
 * Int.MAX_VALUE / 2 (1073741823) is the page that stands for the anchor week, leaving about a
 * billion pages to swipe in either direction.
 */
private const val CALENDAR_PAGER_CENTER = Int.MAX_VALUE / 2
/**
 * Together with the centre, gives valid page indices 0 until Int.MAX_VALUE.
 */
private const val CALENDAR_PAGER_PAGE_COUNT = Int.MAX_VALUE

@Composable
fun HistoryMonthCalendar(
    selectedDate: LocalDate,
    onDateSelected: (LocalDate) -> Unit,
    onPreviousMonth: () -> Unit,
    onNextMonth: () -> Unit,
    modifier: Modifier = Modifier,
    recordedDates: Set<LocalDate> = emptySet(),
    showAllChip: Boolean = false,
    allChipSelected: Boolean = false,
    onAllChipClick: () -> Unit = {},
    clearDateSelection: Boolean = false,
    today: LocalDate = LocalDate.now(),
) {
    // The first configured locale formats the month title and the day descriptions, and it keys
    // their remembers so a locale change rebuilds them.
    val locale = LocalConfiguration.current.locales[0]
    // The anchor week is fixed for the lifetime of the calendar; pages are offsets from it.
    val anchorWeekStartEpochDay = rememberSaveable {
        // Computed once from the first selectedDate; later selections never move the anchor, so a
        // page index keeps meaning the same week for the life of the calendar.
        HistoryCalendarPresentationPolicy.selectedWeek(selectedDate).first().toEpochDay()
    }
    // Rebuilds the anchor date from the saved epoch day.
    val anchorWeekStart = remember(anchorWeekStartEpochDay) { LocalDate.ofEpochDay(anchorWeekStartEpochDay) }
    // rememberPagerState only reads initialPage when it first creates its state, so a later
    // selectedDate does not move the pager here; the LaunchedEffect below handles that.
    val initialPage = remember(anchorWeekStart, selectedDate) {
        HistoryCalendarPresentationPolicy.pageForDate(anchorWeekStart, CALENDAR_PAGER_CENTER, selectedDate)
    }
    val pagerState = rememberPagerState(
        initialPage = initialPage,
        pageCount = { CALENDAR_PAGER_PAGE_COUNT },
    )
    // Starts equal to the first selectedDate, because the pager already opens on that week. Being
    // saveable, it also stops a restored screen from animating again to a date it was already
    // showing.
    val lastSyncedSelectedDate = rememberSaveable {
        mutableLongStateOf(selectedDate.toEpochDay())
    }
    // Scroll to the selected date's week only when the selection actually changes.
    LaunchedEffect(selectedDate, anchorWeekStart, pagerState) {
        // The effect is also relaunched when anchorWeekStart or pagerState change; in that case
        // the selection is unchanged and nothing should scroll.
        if (lastSyncedSelectedDate.longValue == selectedDate.toEpochDay()) {
            return@LaunchedEffect
        }
        // Recorded before the suspending scroll. If a newer selection cancels the animation, this
        // date is still marked as synced and is not retried.
        lastSyncedSelectedDate.longValue = selectedDate.toEpochDay()
        val targetPage = HistoryCalendarPresentationPolicy.pageForDate(
            anchorWeekStart = anchorWeekStart,
            anchorPage = CALENDAR_PAGER_CENTER,
            date = selectedDate,
        )
        // Picking another day in the week already shown leaves the pager where it is.
        if (pagerState.settledPage != targetPage) {
            pagerState.animateScrollToPage(targetPage)
        }
    }

    // Uses settledPage, not currentPage, so the title changes only after a swipe has come to rest.
    val visibleWeek = HistoryCalendarPresentationPolicy.weekForPage(
        anchorWeekStart = anchorWeekStart,
        anchorPage = CALENDAR_PAGER_CENTER,
        page = pagerState.settledPage,
    )
    // The title names one YearMonth even when the visible week spans two months.
    val visibleMonth = HistoryCalendarPresentationPolicy.majorityYearMonth(visibleWeek)
    val visibleMonthTitle = remember(visibleMonth, locale) {
        // "LLLL" is the stand-alone full month name. Some locales return it in lower case, so only
        // a lowercase first character is title-cased with the same locale, and an uppercase one is
        // kept as is.
        visibleMonth.format(DateTimeFormatter.ofPattern("LLLL yyyy", locale))
            .replaceFirstChar { character ->
                if (character.isLowerCase()) character.titlecase(locale) else character.toString()
            }
    }

    Column(modifier = modifier.fillMaxWidth()) {
        HistoryCalendarHeader(
            visibleMonthTitle = visibleMonthTitle,
            onPreviousMonth = onPreviousMonth,
            onNextMonth = onNextMonth,
            showAllChip = showAllChip,
            allChipSelected = allChipSelected,
            onAllChipClick = onAllChipClick,
        )

        // maxWidth is the width given to this box; every pager row is fixed to exactly that width.
        BoxWithConstraints(modifier = Modifier.fillMaxWidth()) {
            val weekWidth = maxWidth
            // One scroll state shared by every page's row, so all weeks keep the same horizontal
            // offset.
            val dayScrollState = rememberScrollState()

            Column(modifier = Modifier.fillMaxWidth()) {
                HistoryCalendarWeekdays()
                HistoryCalendarPager(
                    state = pagerState,
                    anchorWeekStart = anchorWeekStart,
                    selectedDate = selectedDate,
                    onDateSelected = onDateSelected,
                    clearDateSelection = clearDateSelection,
                    recordedDates = recordedDates,
                    today = today,
                    locale = locale,
                    weekWidth = weekWidth,
                    dayScrollState = dayScrollState,
                )
            }
        }
    }
}

/**
 * Lays out the navigation row, with the title taking the space between the two arrow buttons, and
 * an optional "all" chip below it aligned to the end. The arrow callbacks go straight to the
 * caller; the header does not touch the pager, so the caller must change selectedDate for the
 * shown week to move.
 */
@Composable
private fun HistoryCalendarHeader(
    visibleMonthTitle: String,
    onPreviousMonth: () -> Unit,
    onNextMonth: () -> Unit,
    showAllChip: Boolean,
    allChipSelected: Boolean,
    onAllChipClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(modifier = modifier.fillMaxWidth()) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = WelleZoDimens.historyCalendarHeaderVerticalPadding),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            IconButton(onClick = onPreviousMonth) {
                Text(
                    text = "‹",
                    color = WelleZoColors.textPrimary,
                    textAlign = TextAlign.Center,
                    style = WelleZoTypography.calendarNavigationIcon,
                )
            }
            Text(
                text = visibleMonthTitle,
                modifier = Modifier.weight(1f),
                color = WelleZoColors.textPrimary,
                textAlign = TextAlign.Center,
                style = WelleZoTypography.cardTitle,
            )
            IconButton(onClick = onNextMonth) {
                Text(
                    text = "›",
                    color = WelleZoColors.textPrimary,
                    textAlign = TextAlign.Center,
                    style = WelleZoTypography.calendarNavigationIcon,
                )
            }
        }
        if (showAllChip) {
            FavoritesAllChip(
                selected = allChipSelected,
                onClick = onAllChipClick,
                modifier = Modifier
                    .align(Alignment.End)
                    .padding(end = 4.dp, bottom = 4.dp),
            )
        }
    }
}

/** Localized weekday labels row. */
@Composable
fun HistoryCalendarWeekdays(modifier: Modifier = Modifier) {
    // Each label gets an equal weight, like the day cells. The labels line up with the days only
    // if the array's order and count match the dates weekForPage returns.
    val weekdayLabels = stringArrayResource(R.array.history_calendar_weekdays).toList()
    Row(
        modifier = modifier.fillMaxWidth(),
        verticalAlignment = Alignment.Top,
    ) {
        weekdayLabels.forEach { label ->
            Text(
                text = label,
                modifier = Modifier.weight(1f),
                color = WelleZoColors.textSecondary,
                textAlign = TextAlign.Center,
                style = WelleZoTypography.supporting,
            )
        }
    }
}

/**
 * A pill-shaped toggle chip. When selected it uses a lavender tint, a lavender border and a
 * semibold weight; otherwise it uses a translucent surfaceVariant fill with medium weight. It
 * holds no state of its own; selection comes from the caller.
 */
@Composable
private fun FavoritesAllChip(
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // A corner radius larger than half the height is clamped, so this always draws a full pill.
    val shape = RoundedCornerShape(999.dp)
    val background = if (selected) {
        WelleZoColors.lavender.copy(alpha = 0.18f)
    } else {
        MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.55f)
    }
    val contentColor = if (selected) {
        WelleZoColors.lavenderBright
    } else {
        MaterialTheme.colorScheme.onSurfaceVariant
    }
    // Modifier order matters: clip comes before background so the fill follows the pill, and
    // clickable comes before padding so the padded area is also tappable.
    Text(
        text = stringResource(R.string.history_favorites_all),
        modifier = modifier
            .clip(shape)
            .background(background)
            .then(
                if (selected) {
                    Modifier.border(1.dp, WelleZoColors.lavender.copy(alpha = 0.55f), shape)
                } else {
                    Modifier
                },
            )
            .clickable(onClick = onClick)
            .padding(horizontal = 10.dp, vertical = 5.dp),
        style = MaterialTheme.typography.labelMedium.copy(
            color = contentColor,
            fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Medium,
        ),
    )
}

/**
 * Each page works out its own week from its index, with the same anchor and centre page as
 * HistoryMonthCalendar, so titles and cells agree. beyondViewportPageCount = 1 also composes the
 * neighbouring weeks, and key = page index keeps each page's composition tied to its week. When
 * clearDateSelection is true, no cell is shown as selected, though taps still report dates.
 */
@Composable
internal fun HistoryCalendarPager(
    state: PagerState,
    anchorWeekStart: LocalDate,
    selectedDate: LocalDate,
    onDateSelected: (LocalDate) -> Unit,
    clearDateSelection: Boolean,
    recordedDates: Set<LocalDate>,
    today: LocalDate,
    locale: Locale,
    weekWidth: Dp,
    dayScrollState: ScrollState,
    modifier: Modifier = Modifier,
) {
    // A full-style localized date, used as the accessibility description of each cell; it is built
    // once per locale, not once per cell.
    val dateDescriptionFormatter =
        remember(locale) { DateTimeFormatter.ofLocalizedDate(FormatStyle.FULL).withLocale(locale) }
    HorizontalPager(
        state = state,
        modifier = modifier
            .fillMaxWidth()
            .padding(top = WelleZoDimens.historyCalendarGridTopPadding),
        beyondViewportPageCount = 1,
        key = { it },
    ) { page ->
        Row(
            modifier = Modifier
                .horizontalScroll(dayScrollState)
                .width(weekWidth),
            verticalAlignment = Alignment.Top,
        ) {
            // For each date, membership in recordedDates, equality with today and the selection
            // are turned into a single Presentation by the display policy.
            HistoryCalendarPresentationPolicy.weekForPage(
                anchorWeekStart = anchorWeekStart,
                anchorPage = CALENDAR_PAGER_CENTER,
                page = page,
            ).forEach { date ->
                val presentation = HistoryCalendarDayDisplayPolicy.resolve(
                    hasRecordings = date in recordedDates,
                    isToday = date == today,
                    isSelected = !clearDateSelection && date == selectedDate,
                )
                // weight(1f) splits the fixed row width evenly between the days of the week.
                HistoryCalendarDayCell(
                    date = date,
                    description = date.format(dateDescriptionFormatter),
                    presentation = presentation,
                    onClick = { onDateSelected(date) },
                    modifier = Modifier.weight(1f),
                )
            }
        }
    }
}

/**
 * Draws one day as two boxes. The outer box guarantees a 48 dp minimum height, carries the
 * semantics, and is clickable only when presentation.enabled. The inner box has a minimum size of
 * historyCalendarDayCellSize and draws the selection fill and the optional today ring, both as
 * circles.
 */
@Composable
private fun HistoryCalendarDayCell(
    date: LocalDate,
    description: String,
    presentation: HistoryCalendarDayDisplayPolicy.Presentation,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val selectedBackground = if (presentation.showSelected) {
        MaterialTheme.colorScheme.primary
    } else {
        Color.Transparent
    }
    // Branch order makes selection win: a selected muted day still uses onPrimary, not the 34%
    // alpha muted colour.
    val contentColor = when {
        presentation.showSelected -> MaterialTheme.colorScheme.onPrimary
        presentation.muted -> MaterialTheme.colorScheme.onSurface.copy(alpha = 0.34f)
        else -> MaterialTheme.colorScheme.onSurface
    }
    Box(
        modifier = modifier
            .heightIn(min = 48.dp)
            .semantics {
                // Screen readers hear the full localized date instead of the bare day number.
                contentDescription = description
                // Exposes selection state to accessibility, matching the visual fill.
                selected = presentation.showSelected
            }
            .then(
                if (presentation.enabled) Modifier.clickable(onClick = onClick) else Modifier,
            ),
        contentAlignment = Alignment.Center,
    ) {
        // The min constraints keep the circle at least historyCalendarDayCellSize on each side;
        // the background is drawn before the border, so the today ring sits on top of any
        // selection fill.
        Box(
            modifier = Modifier
                .widthIn(min = WelleZoDimens.historyCalendarDayCellSize)
                .heightIn(min = WelleZoDimens.historyCalendarDayCellSize)
                .background(selectedBackground, CircleShape)
                .then(
                    if (presentation.showTodayOutline) {
                        Modifier.border(1.5.dp, MaterialTheme.colorScheme.primary, CircleShape)
                    } else {
                        Modifier
                    },
                ),
            contentAlignment = Alignment.Center,
        ) {
            // Only the day of the month is shown; the month and year come from the header title.
            Text(
                text = date.dayOfMonth.toString(),
                color = contentColor,
                style = MaterialTheme.typography.bodyMedium,
            )
        }
    }
}
