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
    // showCallCounts reuses favoritesAllMode, so call counts appear only in favorites-all mode.
    // The favorites flag is derived from the selected tab.
    HistoryMonthCalendar(
        selectedDate = uiState.selectedDate,
        onDateSelected = onDateSelected,
        onPreviousMonth = onPreviousMonth,
        onNextMonth = onNextMonth,
        datesWithRecordings = uiState.datesWithRecordings,
        isFavoritesTab = uiState.selectedTab == HistoryTab.FAVORITES,
        favoritesAllMode = uiState.favoritesAllMode,
        onFavoritesAllClick = onFavoritesAllClick,
        showCallCounts = uiState.favoritesAllMode,
    )
}
