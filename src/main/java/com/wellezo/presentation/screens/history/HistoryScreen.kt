/*
 * Builds the recording history screen from a Hilt view model's state flows. HistoryScreen collects
 * those flows, routes snackbar and export effects, and hands the state plus view-model callbacks
 * to HistoryScreenContent, which holds no view model. The content lays out a header, a month
 * calendar and the list in a weighted LazyColumn. On the ALL tab the list shows collapsible hour
 * folders followed by recordings outside any folder; on FAVORITES it is a flat list. Folder
 * expansion, folder selection and scroll position are local saveable state keyed on the selected
 * date and tab. Record selection and sequential playback come from uiState and go back to the view
 * model through callbacks.
 */
package com.wellezo.presentation.screens.history

import android.content.Context
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ExpandLess
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.material.icons.filled.Folder
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.listSaver
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.wellezo.R
import com.wellezo.core.utils.DurationFormatter
import com.wellezo.presentation.components.HistoryBottomSelectionActionBar
import com.wellezo.presentation.components.HistoryFolderSelectionActionBar
import com.wellezo.presentation.components.HistoryRecordCard
import com.wellezo.presentation.components.RecordingDeleteConfirmationDialog
import com.wellezo.presentation.components.GlassPanel
import com.wellezo.presentation.components.RoundIconBadge
import com.wellezo.presentation.export.ObserveRecordingExportEffects
import com.wellezo.presentation.theme.WelleZoColors
import com.wellezo.presentation.theme.WelleZoShapes
import com.wellezo.presentation.theme.WelleZoSpacing
import com.wellezo.presentation.theme.WelleZoTypography
import java.time.LocalDate

/**
 * Connects the view model to the stateless content. Every list, selection, playback and folder
 * action becomes a callback into the view model. The two navigation lambdas are reached only
 * through it: onRecordClick through viewModel.onRecordClick, and onMergeClick through
 * viewModel.onMergeSelected.
 */
@Composable
fun HistoryScreen(
    onRecordClick: (String, List<String>) -> Unit,
    onMergeClick: (List<String>) -> Unit,
    onTrashClick: () -> Unit = {},
    modifier: Modifier = Modifier,
    viewModel: HistoryViewModel = hiltViewModel(),
) {
    // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED, so these
    // values stop updating while the screen is in the background.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val folderOperationRunning by viewModel.folderOperationRunning.collectAsStateWithLifecycle()
    val successfulFolderDeletes by viewModel.successfulFolderDeletes.collectAsStateWithLifecycle()
    val snackbarHostState = remember { SnackbarHostState() }
    val context = LocalContext.current
    val manualDeleteConfirmationCount by viewModel.manualDeleteConfirmationCount.collectAsStateWithLifecycle()
    // Runs onLeavingScreen when this composable leaves composition, or when the viewModel key
    // changes and the effect is disposed.
    DisposableEffect(viewModel) { onDispose { viewModel.onLeavingScreen() } }
    ObserveRecordingExportEffects(exportEvents = viewModel.exportEvents, snackbarHostState = snackbarHostState)
    // showSnackbar suspends until the snackbar is dismissed, so later events are collected one at
    // a time.
    LaunchedEffect(viewModel, context) {
        // Restarts and re-subscribes with a fresh collector if the view model or the Context
        // changes, so the collector never keeps an outdated Context.
        viewModel.events.collect(HistoryUiEventCollector(snackbarHostState, context))
    }

    Scaffold(
        modifier = modifier,
        snackbarHost = { SnackbarHost(snackbarHostState) },
        contentWindowInsets = WindowInsets(0, 0, 0, 0),
    ) { innerPadding ->
        HistoryScreenContent(
            uiState = uiState,
            folderBusy = folderOperationRunning,
            successfulFolderDeletes = successfulFolderDeletes,
            onTrashClick = onTrashClick,
            onTabSelected = viewModel::onTabSelected,
            onDateSelected = viewModel::onDateSelected,
            onPreviousMonth = viewModel::onPreviousMonth,
            onNextMonth = viewModel::onNextMonth,
            onFavoritesAllClick = viewModel::onFavoritesAllClick,
            onRecordClick = { recordId ->
                // The ids of all listed records are passed along with the opened one.
                viewModel.onRecordClick(recordId) { onRecordClick(it, uiState.items.map { item -> item.id }) }
            },
            onRecordLongClick = viewModel::onRecordLongClick,
            onRecordSelectionToggle = viewModel::onRecordSelectionToggle,
            onSelectAllClick = viewModel::onSelectAllClick,
            onCancelSelectionClick = viewModel::onExitSelectionMode,
            onExportSelectedClick = viewModel::onExportSelectedClick,
            onMergeClick = { viewModel.onMergeSelected(onMergeClick) },
            onDeleteSelectedClick = viewModel::onDeleteSelectedClick,
            onSequentialPlaybackClick = viewModel::onSequentialPlaybackClick,
            onStopSequentialPlaybackClick = viewModel::onStopSequentialPlaybackClick,
            onPreviousSequentialPlaybackClick = viewModel::onPreviousSequentialPlaybackClick,
            onNextSequentialPlaybackClick = viewModel::onNextSequentialPlaybackClick,
            onSequentialPlaybackSpeedClick = viewModel::onSequentialPlaybackSpeedClick,
            onSequentialPlaybackFromRecordClick = viewModel::onSequentialPlaybackFromRecordClick,
            onDeleteFolders = viewModel::onDeleteFolders,
            onExportFolders = viewModel::onExportFolders,
            modifier = Modifier.padding(innerPadding),
        )
    }

    // The count comes from the view model. One pending record gives the single-item wording and
    // two or more give the plural wording; zero hides the dialog.
    if (manualDeleteConfirmationCount > 0) {
        RecordingDeleteConfirmationDialog(
            onConfirm = viewModel::onDeleteSelectedConfirm,
            onDismiss = viewModel::onManualDeleteDismiss,
            isMultiple = manualDeleteConfirmationCount > 1,
        )
    }
}

/**
 * Holds only UI-local state: expanded hours, folder selection, scroll position and the
 * folder-delete confirmation. Everything else arrives through uiState and leaves through
 * callbacks. onDeleteFolders and onExportFolders receive the selected date together with the hour
 * numbers of the chosen folders.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
internal fun HistoryScreenContent(
    uiState: HistoryUiState,
    folderBusy: Boolean,
    successfulFolderDeletes: Int,
    onTrashClick: () -> Unit,
    onDeleteFolders: (java.time.LocalDate, Set<Int>) -> Unit,
    onExportFolders: (java.time.LocalDate, Set<Int>) -> Unit,
    onTabSelected: (HistoryTab) -> Unit,
    onDateSelected: (java.time.LocalDate) -> Unit,
    onPreviousMonth: () -> Unit,
    onNextMonth: () -> Unit,
    onFavoritesAllClick: () -> Unit,
    onRecordClick: (String) -> Unit,
    onRecordLongClick: (String) -> Unit,
    onRecordSelectionToggle: (String) -> Unit,
    onSelectAllClick: (Set<String>) -> Unit,
    onCancelSelectionClick: () -> Unit,
    onExportSelectedClick: () -> Unit,
    onMergeClick: () -> Unit,
    onDeleteSelectedClick: () -> Unit,
    onSequentialPlaybackClick: () -> Unit,
    onStopSequentialPlaybackClick: () -> Unit,
    onPreviousSequentialPlaybackClick: () -> Unit,
    onNextSequentialPlaybackClick: () -> Unit,
    onSequentialPlaybackSpeedClick: () -> Unit,
    onSequentialPlaybackFromRecordClick: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Recomputed only when the items or the tab change. FAVORITES gets an empty list, so every
    // folder-based step below has nothing to iterate there.
    val hourlyGroups = remember(uiState.items, uiState.selectedTab) {
        if (uiState.selectedTab == HistoryTab.ALL) {
            HistoryHourlyGroupingPolicy.group(uiState.items)
        } else {
            emptyList()
        }
    }
    // Hour disclosure is UI-only state.
    val expandedHoursState = rememberSaveable(
        uiState.selectedDate,
        uiState.selectedTab,
        uiState.favoritesAllMode,
        stateSaver = listSaver(save = { it.toList() }, restore = { it.toSet() }),
    ) { mutableStateOf(emptySet<Int>()) }
    var expandedHours by expandedHoursState
    // Uses the same keys as the expansion state, so a new date, tab or favorites mode starts the
    // list scrolled to the top instead of reusing the old offset.
    val listState = rememberSaveable(
        uiState.selectedDate,
        uiState.selectedTab,
        uiState.favoritesAllMode,
        saver = LazyListState.Saver,
    ) { LazyListState() }
    // Keyed only on date and tab, not favoritesAllMode, so toggling that mode keeps folder
    // selection mode as it is.
    val folderSelectionModeState = rememberSaveable(uiState.selectedDate, uiState.selectedTab) { mutableStateOf(false) }
    var folderSelectionMode by folderSelectionModeState
    // Saved the same way as expandedHours and keyed like folderSelectionMode; it holds hour
    // numbers, not record ids.
    val selectedHoursState = rememberSaveable(
        uiState.selectedDate,
        uiState.selectedTab,
        stateSaver = listSaver(save = { it.toList() }, restore = { it.toSet() }),
    ) { mutableStateOf(emptySet<Int>()) }
    var selectedHours by selectedHoursState
    // Starts equal to the current counter, so a value present at first composition does not count
    // as a new delete. Being saveable, it stops a recreated screen from treating an old count as
    // new.
    var acknowledgedFolderDeletes by rememberSaveable {
        mutableStateOf(successfulFolderDeletes)
    }
    // Leave folder selection once a new folder delete has succeeded.
    LaunchedEffect(successfulFolderDeletes) {
        // Example: acknowledged 2 and the counter rises to 3 after a delete. The selection is
        // cleared, the mode is left, and 3 is stored so the next run does nothing until the
        // counter changes again.
        if (acknowledgedFolderDeletes != successfulFolderDeletes) {
            selectedHours = emptySet()
            folderSelectionMode = false
            acknowledgedFolderDeletes = successfulFolderDeletes
        }
    }
    // Drops selected hours that no longer occur among the selectable hours for the current groups.
    // If {9, 14} is selected and the 14 folder disappears after a refresh, only {9} is counted,
    // exported or deleted.
    val validSelectedHours = selectedHours.intersect(HistoryFolderSelection.selectAll(hourlyGroups))
    // Non-null means the confirmation dialog is showing for that set of hours. Plain remember, so
    // unlike the selection state it is not restored from saved state, and a new date or tab
    // discards it.
    var confirmFolderDelete by remember(uiState.selectedDate, uiState.selectedTab) {
        mutableStateOf<Set<Int>?>(null)
    }
    // Select-all covers only what is visible. Example on ALL: hour 9 expanded with 3 records, hour
    // 10 collapsed with 2, and 1 unassigned record gives 4 ids. On FAVORITES every listed id
    // counts.
    val selectableIds = when (uiState.selectedTab) {
        HistoryTab.ALL -> buildSet {
            hourlyGroups.filter { it.hour.hour in expandedHours }.forEach { group ->
                group.items.forEach { add(it.id) }
            }
            uiState.items
                .filter { it.isUnassignedFromHourGroup }
                .forEach { add(it.id) }
        }
        HistoryTab.FAVORITES -> uiState.items.map { it.id }.toSet()
    }
    // The dialog only confirms. The hours were captured when delete was tapped, and the confirm
    // button clears the dialog before calling onDeleteFolders with that captured set.
    confirmFolderDelete?.let { hours ->
        AlertDialog(
            onDismissRequest = { confirmFolderDelete = null },
            confirmButton = {
                TextButton(
                    onClick = {
                        confirmFolderDelete = null
                        onDeleteFolders(uiState.selectedDate, hours)
                    },
                ) { Text(stringResource(R.string.history_favorites_delete_selected_confirm)) }
            },
            dismissButton = {
                TextButton(onClick = { confirmFolderDelete = null }) {
                    Text(stringResource(R.string.history_favorites_delete_selected_cancel))
                }
            },
            title = { Text(stringResource(R.string.history_folder_delete_title, hours.size)) },
            text = {
                Text(stringResource(R.string.history_folder_delete_message))
            },
        )
    }
    // BoxWithConstraints exposes maxHeight, which decides where the header goes.
    BoxWithConstraints(modifier = modifier.fillMaxSize()) {
        // Example: a tall phone at font scale 1.5, or any layout shorter than 520dp, uses the
        // compact layout where the header scrolls with the list.
        val compactScaledHeader = maxHeight < 520.dp || LocalDensity.current.fontScale > 1.3f
        // Defined once so the same header can be fixed above the list or placed as its first item.
        // Turning folder selection off also clears the selected hours; turning it on keeps them.
        val header: @Composable () -> Unit = {
            HistoryScreenHeader(
                uiState = uiState,
                onTrashClick = onTrashClick,
                onTabSelected = onTabSelected,
                folderSelectionMode = folderSelectionMode,
                folderSelectionCount = validSelectedHours.size,
                folderOperationRunning = folderBusy,
                onFolderSelectionEnabledChange = { enabled ->
                    if (enabled) folderSelectionMode = true
                    else { folderSelectionMode = false; selectedHours = emptySet() }
                },
                hourGroups = hourlyGroups,
                onSelectAllFoldersClick = { selectedHours = it },
                selectableIds = selectableIds,
                onSelectAllClick = onSelectAllClick,
                onCancelSelectionClick = onCancelSelectionClick,
                onSequentialPlaybackClick = onSequentialPlaybackClick,
                onPreviousSequentialClick = onPreviousSequentialPlaybackClick,
                onNextSequentialClick = onNextSequentialPlaybackClick,
                onStopSequentialPlaybackClick = onStopSequentialPlaybackClick,
                onSequentialSpeedClick = onSequentialPlaybackSpeedClick,
            )
        }
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // In the normal layout the header stays fixed while only the list below it scrolls.
            if (!compactScaledHeader) header()
            // weight(1f) gives the list the height left after the header and any action bar in the
            // column. The bottom padding adds HistorySelectionActionBarReserve while record or
            // folder selection is active.
            LazyColumn(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
                state = listState,
                contentPadding = PaddingValues(
                    start = WelleZoSpacing.screenHorizontal,
                    top = 8.dp,
                    end = WelleZoSpacing.screenHorizontal,
                    bottom = if (!uiState.isSelectionMode && !folderSelectionMode) {
                        WelleZoSpacing.sectionGap
                    } else {
                        HistorySelectionActionBarReserve + WelleZoSpacing.sectionGap
                    },
                ),
                verticalArrangement = Arrangement.spacedBy(WelleZoSpacing.cardGap),
            ) {
                // A stable key keeps the header item's identity while items are added or removed
                // around it.
                if (compactScaledHeader) item(key = "adaptive-header") { header() }
                item(key = "calendar") {
                    // The calendar is always the first scrolling item after any compact header.
                    HistoryMonthCalendarItem(
                        uiState = uiState,
                        onDateSelected = onDateSelected,
                        onPreviousMonth = onPreviousMonth,
                        onNextMonth = onNextMonth,
                        onFavoritesAllClick = onFavoritesAllClick,
                    )
                }
                // The empty state needs isListLoaded, so an unloaded empty list shows neither it
                // nor any rows until loading finishes.
                if (uiState.isListLoaded && uiState.items.isEmpty()) {
                    item(key = "empty-state") {
                        HistoryEmptyStateItem(uiState = uiState)
                    }
                } else if (uiState.selectedTab == HistoryTab.ALL) {
                    // Each folder becomes a sticky header keyed by its hour; its records follow
                    // only when the folder is expanded.
                    hourlyGroups.forEach { group ->
                        val hour = group.hour.hour
                        val expanded = hour in expandedHours
                        stickyHeader(key = "hour-$hour") {
                            // Receives the State holders rather than plain values, so the header
                            // can change expansion, folder selection mode and selected hours
                            // directly. The changes land in the saveable state declared above.
                            HistoryHourStickyHeader(
                                group = group,
                                isExpanded = expanded,
                                selectedFolders = validSelectedHours,
                                hour = hour,
                                folderBusy = folderBusy,
                                onCancelSelectionClick = onCancelSelectionClick,
                                folderSelectionMode = folderSelectionModeState,
                                selectedHours = selectedHoursState,
                                expandedHours = expandedHoursState,
                            )
                        }
                        // In folder selection mode every folder renders without its records, even
                        // if it is marked expanded.
                        if (expanded && !folderSelectionMode) {
                            items(
                                items = group.items,
                                key = { it.id },
                            ) { item ->
                                HistoryRecordRow(
                                    item = item,
                                    state = uiState,
                                    onRecordClick = onRecordClick,
                                    onRecordLongClick = onRecordLongClick,
                                    onRecordSelectionToggle = onRecordSelectionToggle,
                                    onSequentialPlaybackFromRecordClick = onSequentialPlaybackFromRecordClick,
                                    onStopSequentialPlaybackClick = onStopSequentialPlaybackClick,
                                )
                            }
                        }
                    }
                } else {
                    // FAVORITES, or a list not yet marked loaded, shows uiState.items in order
                    // without folders.
                    items(
                        items = uiState.items,
                        key = { it.id },
                    ) { item ->
                        HistoryRecordRow(
                            item = item,
                            state = uiState,
                            onRecordClick = onRecordClick,
                            onRecordLongClick = onRecordLongClick,
                            onRecordSelectionToggle = onRecordSelectionToggle,
                            onSequentialPlaybackFromRecordClick = onSequentialPlaybackFromRecordClick,
                            onStopSequentialPlaybackClick = onStopSequentialPlaybackClick,
                        )
                    }
                }
                // Recordings outside every hour folder appear after the folders on the ALL tab,
                // and are hidden during folder selection.
                if (uiState.selectedTab == HistoryTab.ALL && !folderSelectionMode) {
                    if (uiState.items.any { it.isUnassignedFromHourGroup }) {
                        // The title appears only when at least one such recording exists.
                        item(key = "unassigned-header") {
                            HistoryUnassignedRecordingsHeader(modifier = Modifier.fillMaxWidth())
                        }
                    }
                    // The "unassigned-" prefix keeps these keys apart from the bare ids used as
                    // keys by folder rows.
                    items(
                        items = uiState.items.filter { it.isUnassignedFromHourGroup },
                        key = { "unassigned-${it.id}" },
                    ) { item ->
                        HistoryRecordRow(
                            item = item,
                            state = uiState,
                            onRecordClick = onRecordClick,
                            onRecordLongClick = onRecordLongClick,
                            onRecordSelectionToggle = onRecordSelectionToggle,
                            onSequentialPlaybackFromRecordClick = onSequentialPlaybackFromRecordClick,
                            onStopSequentialPlaybackClick = onStopSequentialPlaybackClick,
                        )
                    }
                }
            }
            // While a folder operation runs, the bar shows a count of 0. Delete only opens the
            // confirmation dialog with a copy of the current valid hours; export calls
            // onExportFolders at once, with no confirmation.
            if (folderSelectionMode) {
                HistoryFolderSelectionActionBar(
                    selectedCount = if (folderBusy) 0 else validSelectedHours.size,
                    onDeleteClick = { confirmFolderDelete = validSelectedHours.toSet() },
                    onExportClick = { onExportFolders(uiState.selectedDate, validSelectedHours.toSet()) },
                )
            }
            // Folder selection mode takes priority: the record selection bar stays hidden during
            // it even if record selection is active in uiState.
            if (uiState.isSelectionMode && !folderSelectionMode) {
                HistoryBottomSelectionActionBar(
                    selectedCount = uiState.selectedCount,
                    onDeleteClick = onDeleteSelectedClick,
                    onExportClick = onExportSelectedClick,
                    onMergeClick = onMergeClick,
                )
            }
        }
    }
}

/**
 * Extra bottom list padding added while a selection action bar is shown.
 */
private val HistorySelectionActionBarReserve = 80.dp
internal val HistoryPlaybackSpeedMinHeight = 40.dp

/**
 * A clickable, long-clickable folder row. Its panel is highlighted when the folder is expanded or
 * selected, and a checkbox appears only in selection mode.
 */
@Composable
internal fun HistoryHourHeader(
    group: HistoryHourGroup,
    expanded: Boolean,
    selected: Boolean,
    selectionMode: Boolean,
    onLongClick: () -> Unit,
    onClick: () -> Unit,
) {
    // The same hour fills both ends, so hour 9 gives "09:00 — 09:59".
    val hourLabel = String.format("%02d:00 — %02d:59", group.hour.hour, group.hour.hour)
    // recordingCount is passed both as the plural quantity and as the format argument, so the
    // number appears in the chosen plural form.
    val countLabel = pluralStringResource(
        id = R.plurals.history_hour_recording_count,
        count = group.recordingCount,
        formatArgs = arrayOf(group.recordingCount),
    )
    // Sums durationSeconds over the group's items, separately from recordingCount, and the total
    // is formatted by DurationFormatter.
    val duration = group.items.sumOf { it.durationSeconds }
    val summary = "$countLabel • ${DurationFormatter.format(duration)}"
    GlassPanel(
        modifier = Modifier.fillMaxWidth().combinedClickable(onClick = onClick, onLongClick = onLongClick),
        active = expanded || selected,
    ) {
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(WelleZoSpacing.cardGap), modifier = Modifier.fillMaxWidth()) {
            // A null onCheckedChange makes the checkbox display-only, so taps fall through to the
            // panel's onClick.
            if (selectionMode) Checkbox(checked = selected, onCheckedChange = null)
            RoundIconBadge(icon = Icons.Default.Folder, tint = if (expanded) WelleZoColors.lavenderBright else WelleZoColors.lavender, size = 50.dp)
            Column(modifier = Modifier.weight(1f)) {
                Text(hourLabel, color = WelleZoColors.textPrimary, style = WelleZoTypography.cardTitle)
                Text(summary, color = WelleZoColors.textSecondary, style = WelleZoTypography.supporting)
            }
            // The content description names the action the tap performs, collapse when expanded
            // and expand when collapsed, including the hour label.
            Icon(if (expanded) Icons.Default.ExpandLess else Icons.Default.ExpandMore, if (expanded) stringResource(R.string.history_hour_collapse, hourLabel) else stringResource(R.string.history_hour_expand, hourLabel), tint = WelleZoColors.lavenderBright)
        }
    }
}

/** Title above the recordings that belong to no hour folder. */
@Composable
private fun HistoryUnassignedRecordingsHeader(modifier: Modifier = Modifier) {
    Text(
        text = stringResource(R.string.history_folder_unassigned),
        modifier = modifier,
        color = WelleZoColors.textSecondary,
        style = WelleZoTypography.supporting,
    )
}

/**
 * Turns uiState into the flags for one record card and routes its gestures to callbacks keyed by
 * the record id.
 */
@Composable
internal fun HistoryRecordRow(
    item: HistoryItemUiModel,
    state: HistoryUiState,
    onRecordClick: (String) -> Unit,
    onRecordLongClick: (String) -> Unit,
    onRecordSelectionToggle: (String) -> Unit,
    onSequentialPlaybackFromRecordClick: (String) -> Unit,
    onStopSequentialPlaybackClick: () -> Unit,
) {
    val selectionMode = state.isSelectionMode
    val selected = item.id in state.selectedRecordIds
    val recordSequentialMode = state.isSequentialPlayback
    // True only while sequential playback is active, targets this record and is actually playing.
    val highlightedSequential = recordSequentialMode &&
        item.id == state.playingRecordId &&
        state.isSequentialPlaybackPlaying
    // isHighlighted drops the playing requirement, so the card targeted by sequential playback
    // stays highlighted even while isSequentialPlaybackPlaying is false.
    HistoryRecordCard(
        item = item,
        onClick = { onRecordClick(item.id) },
        onPlaybackClick = {
            if (
                state.isSequentialPlayback &&
                state.isSequentialPlaybackPlaying &&
                item.id == state.playingRecordId
            ) {
                // Tapping playback on the record currently playing in sequence stops the whole
                // sequence.
                onStopSequentialPlaybackClick()
            } else {
                // Any other tap, including one on the targeted record while it is not playing,
                // starts sequential playback from this record.
                onSequentialPlaybackFromRecordClick(item.id)
            }
        },
        onLongClick = { onRecordLongClick(item.id) },
        modifier = Modifier,
        isSelectionMode = selectionMode,
        isSelected = selected,
        onSelectionToggle = { onRecordSelectionToggle(item.id) },
        isPlaying = highlightedSequential,
        isHighlighted = state.isSequentialPlayback &&
            item.id == state.playingRecordId,
        showDate = state.showDateOnCards,
    )
}

/**
 * A panel with a centred position line over a wrapping row of sequential playback buttons.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
internal fun SequentialPlaybackControls(
    uiState: HistoryUiState,
    onPlaybackClick: () -> Unit,
    onPreviousClick: () -> Unit,
    onNextClick: () -> Unit,
    onStopClick: () -> Unit,
    onSpeedClick: () -> Unit,
) {
    // The speed label is built once and reused for the visible text and the accessibility
    // description.
    val speedLabel = formatSequentialSpeed(uiState.sequentialPlaybackSpeed)
    val speedDescription = stringResource(R.string.history_playback_speed, speedLabel)
    GlassPanel(
        modifier = Modifier.fillMaxWidth(),
        active = true,
        elevated = true,
    ) {
        // Shows the position and total from uiState, for example 2 and 5 for the second of five
        // recordings.
        Text(
            text = stringResource(
                R.string.history_playback_position,
                uiState.sequentialPosition,
                uiState.sequentialTotal,
            ),
            modifier = Modifier.fillMaxWidth(),
            color = WelleZoColors.textSecondary,
            style = WelleZoTypography.supporting,
            textAlign = TextAlign.Center,
        )
        // The action row wraps onto further lines when it does not fit.
        FlowRow(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = WelleZoSpacing.compactGap),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            // The first six arguments are positional, so their order must match the parameter
            // order of SequentialPlaybackButtons; only the speed text is passed by name.
            SequentialPlaybackButtons(
                onPreviousClick,
                uiState,
                onPlaybackClick,
                onNextClick,
                onStopClick,
                onSpeedClick,
                speedDescription = speedDescription,
                speedLabel = speedLabel,
            )
        }
    }
}

/**
 * A pill-shaped switch between ALL and FAVORITES; the selected tab is filled lavender and each tap
 * reports its tab.
 */
@Composable
internal fun HistoryFilterTabs(
    selectedTab: HistoryTab,
    onTabSelected: (HistoryTab) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The order of this list sets the left-to-right order of the tabs.
    val tabs = listOf(
        HistoryTab.ALL to stringResource(R.string.history_tab_all),
        HistoryTab.FAVORITES to stringResource(R.string.history_tab_favorites),
    )
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = WelleZoSpacing.screenHorizontal)
            .clip(WelleZoShapes.pillButton)
            .background(WelleZoColors.glassSurface.copy(alpha = 0.92f))
            .border(1.dp, WelleZoColors.outlineSubtle, WelleZoShapes.pillButton)
            .padding(4.dp),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        // weight(1f) gives both tabs equal width however long their labels are.
        tabs.forEach { (tab, label) ->
            val selected = selectedTab == tab
            Text(
                text = label,
                modifier = Modifier
                    .weight(1f)
                    .clip(WelleZoShapes.pillButton)
                    .background(
                        if (selected) {
                            WelleZoColors.lavender
                        } else {
                            Color.Transparent
                        },
                    )
                    .clickable { onTabSelected(tab) }
                    .padding(horizontal = 8.dp, vertical = 11.dp),
                color = if (selected) {
                    WelleZoColors.canvasRaised
                } else {
                    WelleZoColors.textSecondary
                },
                textAlign = TextAlign.Center,
                style = WelleZoTypography.buttonLabel,
            )
        }
    }
}

/**
 * Builds the delete summary from up to two plural sentences, skipping any count that is not
 * positive. Example: 3 deleted and 1 favorite kept gives both sentences joined by a space; 0
 * deleted and 2 kept gives only the favorites sentence.
 */
internal fun formatAllDeleteResult(
    context: Context,
    event: HistoryUiEvent.ShowAllDeleteResult,
) = listOfNotNull(
    event.deletedCount.takeIf { it > 0 }?.let {
        // The count is passed as the quantity that picks the plural form and again as its format
        // argument.
        context.resources.getQuantityString(
            R.plurals.history_delete_result_deleted,
            it,
            it,
        )
    },
    event.skippedFavoriteCount.takeIf { it > 0 }?.let {
        context.resources.getQuantityString(
            R.plurals.history_delete_result_favorites_preserved,
            it,
            it,
        )
    },
).joinToString(" ")

/**
 * toInt truncates toward zero, so 2.0f gives "2x" and 1.5f gives "1x".
 */
private fun formatSequentialSpeed(speed: Float): String = "${speed.toInt()}x"
