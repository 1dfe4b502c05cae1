/*
 * Renders the history list's empty-state item, switching between the favorites title and the
 * general title and message according to the selected tab; the message argument passed for the
 * favorites tab is a fixed literal rather than a string resource.
 */
package com.wellezo.presentation.screens.history

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.wellezo.R
import com.wellezo.presentation.components.HistoryEmptyState
import com.wellezo.presentation.theme.WelleZoDimens

@Composable
internal fun LazyItemScope.HistoryEmptyStateItem(uiState: HistoryUiState) {
    // The two branches test the same condition, so title and message always come from the same
    // tab. fillParentMaxHeight(0.55f) needs LazyItemScope and sizes the item to 55 percent of the
    // list's viewport height, not the content height.
    HistoryEmptyState(
        title = if (uiState.selectedTab == HistoryTab.FAVORITES) {
            stringResource(R.string.history_favorites_empty_title)
        } else {
            stringResource(R.string.history_empty_title)
        },
        // The favorites tab shows only a title, without a message.
        message = if (uiState.selectedTab == HistoryTab.FAVORITES) {
            ""
        } else {
            stringResource(R.string.history_empty_message)
        },
        modifier = Modifier
            .fillParentMaxHeight(0.55f)
            .padding(top = WelleZoDimens.historyEmptyStateTopPadding),
    )
}
