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
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.wellezo.R
import com.wellezo.presentation.components.HistorySelectionBar
import com.wellezo.presentation.theme.WelleZoColors
import com.wellezo.presentation.theme.WelleZoSpacing
import com.wellezo.presentation.theme.WelleZoTypography

// Cabecera del historial: título, papelera, pestañas, barras de selección y reproducción secuencial.
@Composable
internal fun HistoryHeaderContent(
    uiState: HistoryUiState,
    selectedHours: MutableState<Set<Int>>,
    folderSelectionMode: MutableState<Boolean>,
    selectableRecordIds: LinkedHashSet<String>,
    selectedFolders: Set<Int>,
    hourGroups: List<HistoryHourGroup>,
    folderBusy: Boolean,
    onTabSelected: (HistoryTab) -> Unit,
    onTrashClick: () -> Unit,
    onSelectAllClick: (Set<String>) -> Unit,
    onCancelSelectionClick: () -> Unit,
    onSequentialPlaybackClick: () -> Unit,
    onPreviousSequentialPlaybackClick: () -> Unit,
    onNextSequentialPlaybackClick: () -> Unit,
    onStopSequentialPlaybackClick: () -> Unit,
    onSequentialPlaybackSpeedClick: () -> Unit
) {
    // Only one selection bar is shown at a time: the folder bar takes precedence over the record
    // bar.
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
        TextButton(
            onClick = onTrashClick,
            modifier = Modifier.padding(
                horizontal = WelleZoSpacing.screenHorizontal
            )
        ) {
            Text(text = stringResource(R.string.history_trash))
        }
        HistoryFilterTabs(selectedTab = uiState.selectedTab, onTabSelected = onTabSelected)
        if (folderSelectionMode.value) {
            Text(
                text = stringResource(R.string.history_folder_selection_title),
                color = WelleZoColors.textPrimary,
                modifier = Modifier.padding(horizontal = WelleZoSpacing.screenHorizontal)
            )
            HistorySelectionBar(
                selectedCount = selectedFolders.size,
                onSelectAll = {
                    if (!folderBusy) {
                        // Replaces the whole hour selection with every group in hourGroups. The
                        // tap is ignored while a folder operation is running. The count shown
                        // comes from selectedFolders.
                        selectedHours.value = HistoryFolderSelection.selectAll(hourGroups)
                    }
                },
                onCancelSelection = {
                    if (!folderBusy) {
                        // Leaving folder mode also clears the chosen hours, so the next folder
                        // selection starts empty. Both steps are skipped while folderBusy.
                        folderSelectionMode.value = false
                        selectedHours.value = emptySet()
                    }
                }
            )
        }
        // The record selection bar is hidden while folder selection mode is on, even if uiState is
        // still in selection mode.
        if (uiState.isSelectionMode && !folderSelectionMode.value) {
            // Select all covers only selectableRecordIds, in that set's insertion order.
            HistorySelectionBar(
                selectedCount = uiState.selectedCount,
                onSelectAll = { onSelectAllClick(selectableRecordIds) },
                onCancelSelection = onCancelSelectionClick
            )
        }
        if (uiState.isSequentialPlayback) {
            Box(contentAlignment = Alignment.TopStart) {
                // Full-width surface painted with the theme background, so the playback controls
                // are drawn on an opaque strip.
                Surface(
                    modifier = Modifier
                        .fillMaxWidth(),
                    color = MaterialTheme.colorScheme.background
                ) {
                    HistorySequentialPlaybackContent(
                        uiState = uiState,
                        onPausePlaybackClick = onSequentialPlaybackClick,
                        onPreviousPlaybackClick = onPreviousSequentialPlaybackClick,
                        onNextPlaybackClick = onNextSequentialPlaybackClick,
                        onStopPlaybackClick = onStopSequentialPlaybackClick,
                        onSequentialPlaybackSpeedClick = onSequentialPlaybackSpeedClick
                    )
                }
            }
        }
    }
}
