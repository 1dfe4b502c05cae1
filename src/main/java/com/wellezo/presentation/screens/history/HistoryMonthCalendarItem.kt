package com.wellezo.presentation.screens.history

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.wellezo.presentation.components.HistoryMonthCalendar
import java.time.LocalDate

@Composable
internal fun LazyItemScope.HistoryMonthCalendarItem(
    uiState: HistoryUiState,
    onDateSelected: (LocalDate) -> Unit,
    onPreviousMonth: () -> Unit,
    onNextMonth: () -> Unit,
    onFavoritesAllClick: () -> Unit,
) {
    // clearDateSelection reuses favoritesAllMode, so no day is marked selected in favorites-all mode.
    // The favorites flag is derived from the selected tab.
    HistoryMonthCalendar(
        selectedDate = uiState.selectedDate,
        onDateSelected = onDateSelected,
        onPreviousMonth = onPreviousMonth,
        onNextMonth = onNextMonth,
        recordedDates = uiState.datesWithRecordings,
        showAllChip = uiState.selectedTab == HistoryTab.FAVORITES,
        allChipSelected = uiState.favoritesAllMode,
        onAllChipClick = onFavoritesAllClick,
        clearDateSelection = uiState.favoritesAllMode,
    )
}
