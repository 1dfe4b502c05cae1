/*
 * Builds the top of the history screen from HistoryUiState plus values the caller derives, such as
 * folderSelectionCount, hourGroups and selectableIds. HistoryScreenHeader stacks the title, the
 * trash button and the filter tabs, then adds optional rows: a folder selection bar when
 * folderSelectionMode is on, an item selection bar when item selection is on and folder mode is
 * off, and playback controls when sequential playback is active. Neither function keeps any state.
 * Every selection change, tab change and playback action leaves through the callbacks, so the
 * caller owns all mode switching. HistoryHeaderContent is a bare wrapper around the same playback
 * controls.
 */
package com.wellezo.presentation.screens.history

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.wellezo.R
import com.wellezo.presentation.components.HistorySelectionBar
import com.wellezo.presentation.theme.WelleZoColors
import com.wellezo.presentation.theme.WelleZoSpacing
import com.wellezo.presentation.theme.WelleZoTypography

/**
 * Forwards the five playback callbacks under SequentialPlaybackControls' parameter names. Unlike
 * HistoryScreenHeader, it does not check uiState.isSequentialPlayback, so the caller decides
 * whether the controls appear.
 */
@Composable
internal fun HistoryHeaderContent(
    uiState: HistoryUiState,
    onSequentialPlaybackClick: () -> Unit,
    onPreviousSequentialPlaybackClick: () -> Unit,
    onNextSequentialPlaybackClick: () -> Unit,
    onStopSequentialPlaybackClick: () -> Unit,
    onSequentialPlaybackSpeedClick: () -> Unit,
) {
    SequentialPlaybackControls(
        uiState = uiState,
        onPlaybackClick = onSequentialPlaybackClick,
        onPreviousClick = onPreviousSequentialPlaybackClick,
        onNextClick = onNextSequentialPlaybackClick,
        onStopClick = onStopSequentialPlaybackClick,
        onSpeedClick = onSequentialPlaybackSpeedClick,
    )
}

// History header: title, trash, tabs, selection bars and sequential playback.
@Composable
internal fun HistoryScreenHeader(
    uiState: HistoryUiState,
    onTrashClick: () -> Unit,
    onTabSelected: (HistoryTab) -> Unit,
    folderSelectionMode: Boolean,
    folderSelectionCount: Int,
    folderOperationRunning: Boolean,
    onFolderSelectionEnabledChange: (Boolean) -> Unit,
    hourGroups: List<HistoryHourGroup>,
    onSelectAllFoldersClick: (Set<Int>) -> Unit,
    selectableIds: Set<String>,
    onSelectAllClick: (Set<String>) -> Unit,
    onCancelSelectionClick: () -> Unit,
    onSequentialPlaybackClick: () -> Unit,
    onPreviousSequentialClick: () -> Unit,
    onNextSequentialClick: () -> Unit,
    onStopSequentialPlaybackClick: () -> Unit,
    onSequentialSpeedClick: () -> Unit,
) {
    Column(
        horizontalAlignment = Alignment.Start,
        verticalArrangement = Arrangement.Top
    ) {
        Text(
            text = stringResource(R.string.screen_history_title),
            color = WelleZoColors.lavender,
            style = WelleZoTypography.displayHeading,
            modifier = Modifier.padding(
                start = WelleZoSpacing.screenHorizontal,
                top = 20.dp,
                end = WelleZoSpacing.screenHorizontal,
                bottom = 8.dp
            )
        )
        // The trash button has no mode checks. It stays tappable during folder selection, item
        // selection and running folder operations.
        TextButton(
            onClick = onTrashClick,
            modifier = Modifier.padding(
                horizontal = WelleZoSpacing.screenHorizontal
            )
        ) {
            Text(text = stringResource(R.string.trash_title))
        }
        // The tabs show uiState.selectedTab and only report a choice through onTabSelected. The
        // highlighted tab changes only after the caller updates the state.
        HistoryFilterTabs(selectedTab = uiState.selectedTab, onTabSelected = onTabSelected)
        if (folderSelectionMode) {
            Text(
                text = stringResource(R.string.history_folder_selection_title),
                color = WelleZoColors.textPrimary,
                modifier = Modifier.padding(horizontal = WelleZoSpacing.screenHorizontal)
            )
            // The bar stays visible while folderOperationRunning is true. Only its two handlers
            // are suppressed, so the user still sees the count but taps do nothing until the
            // operation ends.
            HistorySelectionBar(
                selectedCount = folderSelectionCount,
                onSelectAllClick = {
                    if (!folderOperationRunning) {
                        // Replaces the whole hour selection with every group in hourGroups. The
                        // tap is ignored while a folder operation is running. The count shown
                        // comes from folderSelectionCount.
                        onSelectAllFoldersClick(HistoryFolderSelection.selectAll(hourGroups))
                    }
                },
                onCancelClick = {
                    if (!folderOperationRunning) {
                        // Leaving folder mode also clears the chosen hours, so the next folder
                        // selection starts empty. Both steps are skipped while a folder operation runs.
                        onFolderSelectionEnabledChange(false)
                    }
                }
            )
        }
        // The !folderSelectionMode check lets at most one HistorySelectionBar appear. For example,
        // with isSelectionMode and folderSelectionMode both true, only the folder bar above is
        // drawn. This bar's handlers have no running-operation guard.
        if (uiState.isSelectionMode && !folderSelectionMode) {
            // Select all covers only selectableIds, in that set's insertion order.
            HistorySelectionBar(
                selectedCount = uiState.selectedCount,
                onSelectAllClick = { onSelectAllClick(selectableIds) },
                onCancelClick = onCancelSelectionClick
            )
        }
        if (uiState.isSequentialPlayback) {
            Box(contentAlignment = Alignment.TopStart) {
                // The full-width Surface paints the theme background behind the controls, so the
                // row is opaque across the whole header width instead of transparent.
                Surface(
                    modifier = Modifier
                        .fillMaxWidth(),
                    color = MaterialTheme.colorScheme.background
                ) {
                    SequentialPlaybackControls(
                        uiState = uiState,
                        onPlaybackClick = onSequentialPlaybackClick,
                        onPreviousClick = onPreviousSequentialClick,
                        onNextClick = onNextSequentialClick,
                        onStopClick = onStopSequentialPlaybackClick,
                        onSpeedClick = onSequentialSpeedClick
                    )
                }
            }
        }
    }
}
