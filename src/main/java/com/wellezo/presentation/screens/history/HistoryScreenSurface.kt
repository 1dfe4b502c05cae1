/*
 * Wires the history screen content to the view model inside a padded surface. The three State
 * parameters are read through delegates, so this composable recomposes whenever any of them
 * changes, and their current values go to the content. Most callbacks forward straight to view
 * model methods. The trash, record and merge callbacks first call onLeavingScreen and then hand
 * off to the caller's navigation lambdas.
 */
package com.wellezo.presentation.screens.history

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import com.wellezo.presentation.components.EternalScreenSurface

@Composable
internal fun HistoryScreenSurface(
    innerPadding: PaddingValues,
    viewModel: HistoryViewModel,
    onTrashClick: () -> Unit,
    onRecordClick: (String, List<String>) -> Unit,
    onMergeClick: (List<String>) -> Unit,
    uiStateDelegate: State<HistoryUiState>,
    folderBusyDelegate: State<Boolean>,
    successfulFolderDeletesDelegate: State<Int>,
) {
    // Delegated locals call the state's getValue on every access, so lambdas below see the value
    // current when they run rather than when they were built.
    val uiState by uiStateDelegate
    val folderBusy by folderBusyDelegate
    val successfulFolderDeletes by successfulFolderDeletesDelegate
    EternalScreenSurface(modifier = Modifier.padding(innerPadding)) {
        HistoryScreenContent(
            uiState = uiState,
            folderBusy = folderBusy,
            successfulFolderDeletes = successfulFolderDeletes,
            onTrashClick = {
                viewModel.onLeavingScreen()
                onTrashClick()
            },
            onDeleteFolders = viewModel::onDeleteFolders,
            onExportFolders = viewModel::onExportFolders,
            onTabSelected = viewModel::onTabSelected,
            onDateSelected = viewModel::onDateSelected,
            onPreviousMonth = viewModel::onPreviousMonth,
            onNextMonth = viewModel::onNextMonth,
            onFavoritesAllClick = viewModel::onFavoritesAllClick,
            onSelectAllClick = viewModel::onSelectAllClick,
            onCancelSelectionClick = viewModel::onExitSelectionMode,
            onRecordClick = { recordId ->
                viewModel.onRecordClick(recordId) {
                    // The id navigated to is the argument the model passes back, not recordId
                    // itself. uiState is read at callback time, so the id list reflects the items
                    // shown at that moment.
                    viewModel.onLeavingScreen()
                    // The ids of all listed records are passed along with the opened one.
                    onRecordClick(
                        it,
                        uiState.items.map { item -> item.id }
                    )
                }
            },
            onRecordLongClick = viewModel::onRecordLongClick,
            onRecordSelectionToggle = viewModel::onRecordSelectionToggle,
            onExportSelectedClick = viewModel::onExportSelectedClick,
            onDeleteSelectedClick = viewModel::onDeleteSelectedClick,
            onSequentialPlaybackClick = viewModel::onSequentialPlaybackClick,
            onStopSequentialPlaybackClick = viewModel::onStopSequentialPlaybackClick,
            onPreviousSequentialPlaybackClick = viewModel::onPreviousSequentialPlaybackClick,
            onNextSequentialPlaybackClick = viewModel::onNextSequentialPlaybackClick,
            onSequentialPlaybackSpeedClick = viewModel::onSequentialPlaybackSpeedClick,
            onSequentialPlaybackFromRecordClick = viewModel::onSequentialPlaybackFromRecordClick,
            onMergeClick = {
                viewModel.onMergeSelected {
                    // Leaving is signalled before navigation, and only once the model invokes this
                    // callback with the ids to merge.
                    viewModel.onLeavingScreen()
                    onMergeClick(it)
                }
            },
        )
    }
}
