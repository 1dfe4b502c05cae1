/*
 * Renders one recording's details screen, with playback, metadata dialogs and a waveform trim
 * editor. RecordDetailsScreen collects the view model's uiState and playbackUiState and passes the
 * State holders down to RecordDetailsPage and the edit bar. User actions go back as view-model
 * calls. Dialog visibility comes from uiState flags. Snackbars are shown by effects keyed on those
 * flags and then acknowledged to the view model. In edit mode, TrimHandlesOverlay keeps its own
 * drag copy of the selection and reports previews while dragging, commits on drag end, and takes
 * the parent's committed values again only when no drag is running.
 */
package com.wellezo.presentation.screens.recorddetails

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedIconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.wellezo.R
import com.wellezo.core.utils.DateFormatter
import com.wellezo.core.utils.DurationFormatter
import com.wellezo.core.utils.TimeFormatter
import com.wellezo.presentation.components.EternalScreenSurface
import com.wellezo.presentation.components.GlassPanel
import com.wellezo.presentation.components.RecordDetailsActions
import com.wellezo.presentation.components.RecordPlaybackControls
import com.wellezo.presentation.components.RecordPlaybackProgress
import com.wellezo.presentation.components.RecordSpeedSelector
import com.wellezo.presentation.components.RecordTextInputDialog
import com.wellezo.presentation.components.RecordingDeleteConfirmationDialog
import com.wellezo.presentation.components.RecordingSaveDialog
import com.wellezo.presentation.components.V2AlertDialog
import com.wellezo.presentation.theme.WelleZoColors
import com.wellezo.presentation.theme.WelleZoDimens
import com.wellezo.presentation.theme.WelleZoSpacing
import com.wellezo.presentation.theme.WelleZoTypography

/**
 * Smallest gap in milliseconds kept between the trim start and end while dragging. It is capped at
 * durationMs when used, so a 60 ms recording gets a 60 ms minimum window instead of an impossible
 * 100 ms one.
 */
private const val MIN_TRIM_SELECTION_MS = 100L

/**
 * Connects the view model to the scaffold. sourceRecordIds only feeds recordDetailsNeighbors for
 * previous/next navigation. onCreated is not called here and is forwarded to the view model when
 * the save dialog is confirmed.
 */
@Composable
fun RecordDetailsScreen(
    onBackClick: () -> Unit,
    onCreated: (Long) -> Unit,
    sourceRecordIds: List<String>,
    modifier: Modifier = Modifier,
    model: RecordDetailsViewModel = hiltViewModel(),
) {
    // The State holders themselves are passed to children rather than their values. Reading .value
    // inside a child puts that read in the child's own composition scope.
    val uiStateHolder = model.uiState.collectAsStateWithLifecycle()
    val playbackUiStateHolder = model.playbackUiState.collectAsStateWithLifecycle()
    val uiState by uiStateHolder
    // While the record is null the scaffold content draws nothing, including the dialogs below.
    // The edit bottom bar still depends only on isEditing.
    val record = uiState.record
    val snackbarHostState = remember { SnackbarHostState() }
    // Both strings are resolved during composition because stringResource cannot be called inside
    // the LaunchedEffect coroutines below.
    val favoriteSavedMessage = stringResource(R.string.favorite_saved_snackbar)
    val createdSavedMessage = stringResource(R.string.merge_saved_to_favorites)

    // Back is intercepted only while editing or creating an edited recording. During creation the
    // press is swallowed without cancelling. In every other state the default back handling runs.
    BackHandler(enabled = uiState.isEditing || uiState.isCreatingEditedRecording) {
        model.onEditCancelIfIdle(uiState)
    }

    // The MutableState object is kept, not just its value, because it is handed to the edit bar.
    // rememberSaveable keeps the flag across configuration changes.
    val showSaveMetadataState = rememberSaveable { mutableStateOf(false) }
    var showSaveMetadata by showSaveMetadataState
    // Drafts are keyed on the record id, so switching to another record resets them to null. Null
    // means the dialog falls back to the record's stored title or description.
    var titleState by rememberSaveable(record?.id) { mutableStateOf<String?>(null) }
    var descriptionState by rememberSaveable(record?.id) { mutableStateOf<String?>(null) }

    // All three conditions are needed. If editing ends while the flag is still true, the dialog
    // disappears and would reappear on the next edit session.
    if (record != null && showSaveMetadata && uiState.isEditing) {
        RecordingSaveDialog(
            initialTitle = titleState ?: record.title,
            initialDescription = descriptionState ?: record.description,
            onConfirm = { metadata ->
                // The confirmed title and description go back into the drafts and the dialog
                // closes before the view model starts creating the edited recording.
                titleState = metadata.title
                descriptionState = metadata.description
                showSaveMetadata = false
                model.onCreateEditedRecording(onCreated, metadata)
            },
            onDismiss = {
                showSaveMetadata = false
            },
        )
    }

    // The export event stream and the shared snackbar host are handed to
    // ObserveRecordDetailsExportEffects.
    ObserveRecordDetailsExportEffects(model.exportEvents, snackbarHostState)

    // showSnackbar suspends until the snackbar is dismissed or times out, so the view model is
    // told only afterwards. If the flag changes first, this coroutine is cancelled and the
    // acknowledgement is skipped.
    LaunchedEffect(uiState.showCreatedRecordingSnackbar) {
        if (uiState.showCreatedRecordingSnackbar) {
            snackbarHostState.showSnackbar(createdSavedMessage)
            model.onCreatedRecordingSnackbarShown()
        }
    }

    // Same pattern as the created-recording snackbar: the flag is acknowledged only after the
    // snackbar finishes.
    LaunchedEffect(uiState.showFavoriteSavedSnackbar) {
        if (uiState.showFavoriteSavedSnackbar) {
            snackbarHostState.showSnackbar(favoriteSavedMessage)
            model.onFavoriteSavedSnackbarShown()
        }
    }

    // Keyed on the error value itself, so a snackbar appears each time editError changes to a
    // non-null value. The same value set twice in a row does not restart the effect.
    LaunchedEffect(uiState.editError) {
        uiState.editError?.let { snackbarHostState.showSnackbar(it) }
    }

    // The container is transparent so EternalScreenSurface supplies the background. The bottom bar
    // exists only in edit mode.
    Scaffold(
        modifier = modifier,
        bottomBar = {
            if (uiState.isEditing) {
                GlassPanel(
                    modifier = Modifier.fillMaxWidth(),
                    verticalPadding = WelleZoSpacing.cardGap,
                ) {
                    // Gets the State holder and the save-dialog flag, so the edit bar reads fresh
                    // state and can open the save dialog.
                    RecordDetailsEditContent(
                        model = model,
                        showSaveMetadata = showSaveMetadataState,
                        uiState = uiStateHolder,
                    )
                }
            }
        },
        snackbarHost = { SnackbarHost(hostState = snackbarHostState) },
        containerColor = Color.Transparent,
    ) { innerPadding ->
        record?.let { resolved ->
            val neighbors = recordDetailsNeighbors(
                sourceRecordIds = sourceRecordIds,
                currentRecordId = resolved.id,
            )
            // Fills the space left inside the scaffold's padding, so content does not sit under
            // the edit bar or snackbar host.
            EternalScreenSurface(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(innerPadding),
            ) {
                // neighbors is recomputed on every recomposition from the id list and the current
                // record id.
                RecordDetailsPage(
                    record = resolved,
                    uiState = uiStateHolder,
                    model = model,
                    onBackClick = onBackClick,
                    neighbors = neighbors,
                    playbackUiState = playbackUiStateHolder,
                )
            }

            // Every edit goes through the view model's rename draft. The title is limited to 60
            // characters.
            if (uiState.isRenameDialogVisible) {
                RecordTextInputDialog(
                    title = stringResource(R.string.record_details_rename_dialog_title),
                    value = uiState.renameDraft,
                    onValueChange = model::onRenameDraftChange,
                    onDismiss = model::onRenameDialogDismiss,
                    onConfirm = model::onRenameConfirm,
                    maxLength = 60,
                )
            }

            // A multi-line field of at least three lines, capped at 500 characters. The existing
            // text is not preselected when it opens.
            if (uiState.isDescriptionDialogVisible) {
                RecordTextInputDialog(
                    title = stringResource(R.string.record_details_description_dialog_title),
                    value = uiState.descriptionDraft,
                    onValueChange = model::onDescriptionDraftChange,
                    onDismiss = model::onDescriptionDialogDismiss,
                    onConfirm = model::onDescriptionConfirm,
                    singleLine = false,
                    minLines = 3,
                    selectAllOnOpen = false,
                    maxLength = 500,
                )
            }

            // The confirm button routes to the premium handler; dismissing only hides the dialog
            // via the view model.
            if (uiState.isFavoriteLimitDialogVisible) {
                FavoriteLimitDialog(
                    onUpgradeToPremium = model::onFavoriteLimitPremiumClick,
                    onDismiss = model::onFavoriteLimitDialogDismiss,
                )
            }

            // onBackClick is passed into the confirm handler so the view model can leave the
            // screen after deleting.
            if (uiState.isDeleteDialogVisible) {
                RecordingDeleteConfirmationDialog(
                    onConfirm = { model.onDeleteConfirm(onBackClick) },
                    onDismiss = model::onDeleteDialogDismiss,
                )
            }
        }
    }
}

/**
 * Cancels editing unless an edited recording is currently being created.
 */
private fun RecordDetailsViewModel.onEditCancelIfIdle(uiState: RecordDetailsUiState) {
    // Creation in progress wins: the back press or cancel is ignored rather than interrupting it.
    if (!uiState.isCreatingEditedRecording) {
        onEditCancel()
    }
}

/**
 * Shown when the favorite limit has been reached.
 */
@Composable
private fun FavoriteLimitDialog(
    onUpgradeToPremium: () -> Unit,
    onDismiss: () -> Unit
) {
    // The confirm button carries the premium label and the dismiss button the "later" label. Both
    // the dismiss button and the outside-dismiss use onDismiss.
    V2AlertDialog(
        title = stringResource(R.string.favorite_limit_dialog_title),
        message = stringResource(R.string.favorite_limit_dialog_message),
        confirmLabel = stringResource(R.string.favorite_limit_dialog_premium),
        dismissLabel = stringResource(R.string.favorite_limit_dialog_later),
        onDismiss = onDismiss,
        onConfirm = onUpgradeToPremium
    )
}

/**
 * The page under the scaffold: the layout of RecordDetailsBody, built from the view model's states.
 */
@Composable
private fun BoxScope.RecordDetailsPage(
    record: RecordDetailsUiModel,
    uiState: State<RecordDetailsUiState>,
    model: RecordDetailsViewModel,
    onBackClick: () -> Unit,
    neighbors: RecordDetailsNeighbors,
    playbackUiState: State<RecordDetailsPlaybackUiState>,
) {
    // A new RecordDetailsBody is built on every recomposition of this function. with makes it a
    // receiver, so Content is called with both it and the enclosing BoxScope in scope.
    with(RecordDetailsBody(record, uiState, model, onBackClick, neighbors, playbackUiState)) {
        Content()
    }
}

/**
 * Stateless layout: every value and callback comes from the caller. The top panel holds the
 * header, the progress area, the controls and the speed selector. The description and action row
 * follow only outside edit mode.
 */
@Composable
@Suppress("LongParameterList")
internal fun RecordDetailsContent(
    record: RecordDetailsUiModel,
    currentPositionSeconds: Int,
    currentPositionMs: Long,
    isPlaying: Boolean,
    playbackSpeed: Float,
    isEditing: Boolean,
    waveform: List<Float>,
    waveformDurationMs: Long,
    selectionStartMs: Long,
    selectionEndMs: Long,
    previousRecordEnabled: Boolean,
    nextRecordEnabled: Boolean,
    onPreviousRecordClick: () -> Unit,
    onSeekBackwardClick: () -> Unit,
    onPlayPauseClick: () -> Unit,
    onSeekForwardClick: () -> Unit,
    onNextRecordClick: () -> Unit,
    onProgressChange: (Float) -> Unit,
    onSpeedSelected: (Float) -> Unit,
    onFavoriteClick: () -> Unit,
    onRenameClick: () -> Unit,
    onDescriptionClick: () -> Unit,
    onEditClick: () -> Unit,
    onDeleteClick: () -> Unit,
    onExportClick: () -> Unit,
    onSelectionStartChanged: (Long) -> Unit,
    onSelectionEndChanged: (Long) -> Unit,
    onPlaybackCursorDragStarted: () -> Unit,
    onPlaybackCursorDragEnded: (Long) -> Unit,
    onPlaybackCursorDragCancelled: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier.padding(
            horizontal = WelleZoSpacing.screenHorizontal,
            vertical = WelleZoSpacing.cardGap,
        ),
        verticalArrangement = Arrangement.spacedBy(WelleZoSpacing.sectionGap),
    ) {
        // The panel is marked active exactly while playback is running.
        GlassPanel(
            modifier = Modifier.fillMaxWidth(),
            elevated = true,
            active = isPlaying,
        ) {
            RecordDetailsHeader(model = record)
            Spacer(modifier = Modifier.height(WelleZoSpacing.cardGap))
            // Edit mode swaps the seconds-based progress bar for the waveform trimmer. The trimmer
            // uses waveformDurationMs, so selection and cursor math works in milliseconds.
            if (isEditing) {
                TrimPlaybackProgress(
                    waveform = waveform,
                    durationMs = waveformDurationMs,
                    playbackPositionMs = currentPositionMs,
                    selectionStartMs = selectionStartMs,
                    selectionEndMs = selectionEndMs,
                    onSelectionStartChange = onSelectionStartChanged,
                    onSelectionEndChange = onSelectionEndChanged,
                    onPlaybackCursorDragStarted = onPlaybackCursorDragStarted,
                    onPlaybackCursorDragEnded = onPlaybackCursorDragEnded,
                    onPlaybackCursorDragCancelled = onPlaybackCursorDragCancelled,
                )
            } else {
                // Outside edit mode, position and duration are whole seconds, and seeking is
                // reported as a Float through onProgressChange.
                RecordPlaybackProgress(
                    currentPositionSeconds = currentPositionSeconds,
                    durationSeconds = record.durationSeconds,
                    onProgressChange = onProgressChange,
                )
            }
            Spacer(modifier = Modifier.height(WelleZoSpacing.cardGap))
            // Previous/next are hidden while editing; seek, play/pause and the speed selector below
            // stay in both modes.
            RecordPlaybackControls(
                isPlaying = isPlaying,
                showRecordNavigation = !isEditing,
                previousEnabled = previousRecordEnabled,
                nextEnabled = nextRecordEnabled,
                onPreviousClick = onPreviousRecordClick,
                onSeekBackwardClick = onSeekBackwardClick,
                onPlayPauseClick = onPlayPauseClick,
                onSeekForwardClick = onSeekForwardClick,
                onNextClick = onNextRecordClick,
            )
            Spacer(modifier = Modifier.height(WelleZoSpacing.cardGap))
            // The speed selector is shown in both modes, so speed can also change while previewing
            // a trim selection.
            RecordSpeedSelector(
                currentSpeed = playbackSpeed,
                onSpeedSelected = onSpeedSelected,
            )
        }
        // Description and record actions appear only outside edit mode, so favorite, export,
        // rename, description, trim and delete cannot be reached during trimming.
        if (!isEditing) {
            // A blank description, including one made only of whitespace, hides the whole
            // description panel instead of showing an empty card.
            if (record.description.isNotBlank()) {
                GlassPanel(modifier = Modifier.fillMaxWidth()) {
                    Text(
                        text = stringResource(R.string.record_details_action_description),
                        color = WelleZoColors.textPrimary,
                        style = WelleZoTypography.cardTitle,
                    )
                    Text(
                        text = record.description,
                        modifier = Modifier.padding(top = WelleZoSpacing.compactGap),
                        color = WelleZoColors.textSecondary,
                        style = WelleZoTypography.body,
                    )
                }
            }
            // The action row gets the favorite state so the save action can reflect whether the
            // record is already saved.
            RecordDetailsActions(
                isSaved = record.isFavorite,
                onRenameClick = onRenameClick,
                onDescriptionClick = onDescriptionClick,
                onSaveClick = onFavoriteClick,
                onExportClick = onExportClick,
                onEditClick = onEditClick,
                onDeleteClick = onDeleteClick,
            )
        }
    }
}

/**
 * Four stacked lines: the title as is, then date, time and duration. Each of the last three is
 * passed through its formatter and placed into a labelled string resource.
 */
@Composable
private fun RecordDetailsHeader(
    model: RecordDetailsUiModel,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(WelleZoDimens.recordDetailsHeaderTextSpacing)
    ) {
        Text(
            text = model.title,
            color = WelleZoColors.textPrimary,
            style = WelleZoTypography.sectionHeading
        )
        Text(
            text = stringResource(
                R.string.record_details_date_label,
                DateFormatter.format(model.date)
            ),
            color = WelleZoColors.textSecondary,
            style = WelleZoTypography.body
        )
        Text(
            text = stringResource(
                R.string.record_details_time_label,
                TimeFormatter.format(model.time)
            ),
            color = WelleZoColors.textSecondary,
            style = WelleZoTypography.supporting
        )
        Text(
            text = stringResource(
                R.string.record_details_duration_label,
                DurationFormatter.format(model.durationSeconds)
            ),
            color = WelleZoColors.textSecondary,
            style = WelleZoTypography.supporting
        )
    }
}

// Trim playback progress section: the selection time labels, the trim handles
// and the preview state that follows the selected start and end.
@Composable
private fun TrimPlaybackProgress(
    waveform: List<Float>,
    durationMs: Long,
    playbackPositionMs: Long,
    selectionStartMs: Long,
    selectionEndMs: Long,
    onSelectionStartChange: (Long) -> Unit,
    onSelectionEndChange: (Long) -> Unit,
    onPlaybackCursorDragStarted: () -> Unit,
    onPlaybackCursorDragEnded: (Long) -> Unit,
    onPlaybackCursorDragCancelled: () -> Unit
) {
    // Local preview copies of the selection feed only the length label. They are rebuilt when
    // durationMs changes and clamped into 0..durationMs. coerceIn throws when durationMs is
    // negative, so durationMs must be zero or more.
    var previewStartMs by remember(durationMs) { mutableStateOf(selectionStartMs.coerceIn(0L, durationMs)) }
    var previewEndMs by remember(durationMs) { mutableStateOf(selectionEndMs.coerceIn(0L, durationMs)) }

    // Resyncs the preview after the parent commits a new selection or duration. This replaces any
    // leftover drag preview with the committed values.
    LaunchedEffect(selectionStartMs, selectionEndMs, durationMs) {
        previewStartMs = selectionStartMs.coerceIn(0L, durationMs)
        previewEndMs = selectionEndMs.coerceIn(0L, durationMs)
    }

    Column(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(WelleZoDimens.recordDetailsProgressTextSpacing)
    ) {
        // Three labels spread across the row: zero on the left, the previewed selection length in
        // the middle, the full duration on the right. FlowRow wraps them onto a new line when the
        // width is too small.
        FlowRow(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalArrangement = Arrangement.spacedBy(4.dp)
        ) {
            Text(
                text = formatSelectionTime(0L),
                color = WelleZoColors.textSecondary,
                style = WelleZoTypography.buttonLabel
            )
            // Example: a preview of 1200..4700 ms shows 3500 ms. The floor of zero keeps an
            // inverted preview from producing a negative length.
            Text(
                text = formatSelectionTime((previewEndMs - previewStartMs).coerceAtLeast(0L)),
                color = WelleZoColors.lavenderBright,
                style = WelleZoTypography.buttonLabel
            )
            Text(
                text = formatSelectionTime(durationMs),
                color = WelleZoColors.textSecondary,
                style = WelleZoTypography.buttonLabel
            )
        }

        // The overlay gets a fixed 48 dp strip. Its width sets the pixels-per-millisecond scale
        // used for hit tests and drags.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(48.dp),
            contentAlignment = Alignment.TopStart
        ) {
            // The committed selection goes in as startMs/endMs. Previews update only the local
            // labels. A cancelled drag resets the labels to the committed values captured in this
            // composition.
            TrimHandlesOverlay(
                amplitudes = waveform,
                durationMs = durationMs,
                currentPositionMs = playbackPositionMs,
                startMs = selectionStartMs,
                endMs = selectionEndMs,
                onStartCommitted = onSelectionStartChange,
                onEndCommitted = onSelectionEndChange,
                onPlaybackCursorDragStarted = onPlaybackCursorDragStarted,
                onPlaybackCursorDragEnded = onPlaybackCursorDragEnded,
                onPlaybackCursorDragCancelled = onPlaybackCursorDragCancelled,
                onPreviewChanged = { previewStart, previewEnd ->
                    previewStartMs = previewStart
                    previewEndMs = previewEnd
                },
                onSelectionCancelled = {
                    previewStartMs = selectionStartMs
                    previewEndMs = selectionEndMs
                },
                modifier = Modifier.fillMaxSize()
            )
        }
    }
}

// Draws the waveform trim handles and playback cursor and turns drags on them
// into selection and cursor updates.
@Composable
private fun TrimHandlesOverlay(
    amplitudes: List<Float>,
    durationMs: Long,
    currentPositionMs: Long,
    startMs: Long,
    endMs: Long,
    onStartCommitted: (Long) -> Unit,
    onEndCommitted: (Long) -> Unit,
    onPlaybackCursorDragStarted: () -> Unit,
    onPlaybackCursorDragEnded: (Long) -> Unit,
    onPlaybackCursorDragCancelled: () -> Unit,
    onPreviewChanged: (Long, Long) -> Unit,
    onSelectionCancelled: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Colours are resolved here, outside the draw lambda, with fixed alpha variants for the
    // selection fill, the outline and the faint lavender.
    val lavenderBright = WelleZoColors.lavenderBright
    val textSecondary = WelleZoColors.textSecondary
    val lavenderFaint = WelleZoColors.lavender.copy(alpha = 0.56f)
    val lavenderDim = WelleZoColors.lavender.copy(alpha = 0.16f)
    val outlineSubtle = WelleZoColors.outlineSubtle.copy(alpha = 0.42f)
    val density = LocalDensity.current
    // Hit sizes are converted from dp to pixels with the current density. At density 2.75, for
    // example, the handle radius is 99 px, the cursor radius 66 px and the handle width 27.5 px.
    val trimHandleHitRadiusPx = with(density) { 36.dp.toPx() }
    val playbackCursorHitRadiusPx = with(density) { 24.dp.toPx() }
    val trimHandleWidthPx = with(density) { 10.dp.toPx() }
    // Working copies of the selection that drags modify and drawing reads. They reach the parent
    // only through the commit callbacks when a drag ends. Changing durationMs recreates them.
    val startMsState = remember(durationMs) { mutableStateOf(startMs.coerceIn(0L, durationMs)) }
    val endMsState = remember(durationMs) { mutableStateOf(endMs.coerceIn(0L, durationMs)) }
    // Set for the length of a handle or cursor drag. While set, the effects below do not overwrite
    // the working copies with parent values.
    val isDraggingHandleState = remember { mutableStateOf(false) }
    val isDraggingPlaybackCursorState = remember { mutableStateOf(false) }
    // Unlike the selection copies, the initial cursor value is not clamped. Clamping happens in
    // the effect below and when a drag starts.
    val playbackCursorMsState = remember(durationMs) { mutableStateOf(currentPositionMs) }
    // Wrapped with rememberUpdatedState because the pointerInput coroutine restarts only on its
    // three keys. Without this it would keep calling the callbacks captured when it started.
    val onStartCommittedState = rememberUpdatedState(onStartCommitted)
    val onEndCommittedState = rememberUpdatedState(onEndCommitted)
    val onPreviewChangedState = rememberUpdatedState(onPreviewChanged)
    val onPlaybackCursorDragStartedState = rememberUpdatedState(onPlaybackCursorDragStarted)
    val onSelectionCancelledState = rememberUpdatedState(onSelectionCancelled)
    val onPlaybackCursorDragEndedState = rememberUpdatedState(onPlaybackCursorDragEnded)
    val onPlaybackCursorDragCancelledState = rememberUpdatedState(onPlaybackCursorDragCancelled)
    // Read at drag start, so hit-testing uses the live playback position, not the one from when
    // the gesture detector started.
    val currentPositionMsState = rememberUpdatedState(currentPositionMs)
    // The last committed start and end, used to restore the working copies when a handle drag is
    // cancelled.
    val committedStartMsState = rememberUpdatedState(startMs)
    val committedEndMsState = rememberUpdatedState(endMs)
    // Anchor for end-handle drags: the touch x and the end value at drag start. The end then moves
    // by the finger's offset instead of jumping to the finger position.
    val endDragStartXState = remember { mutableStateOf(0f) }
    val endDragStartMsState = remember { mutableStateOf(0L) }

    // Parent selection changes are ignored during a handle drag so the handle does not snap away
    // under the finger. The next change arriving after the drag is applied.
    LaunchedEffect(startMs, endMs, durationMs) {
        if (!isDraggingHandleState.value) {
            startMsState.value = startMs.coerceIn(0L, durationMs)
            endMsState.value = endMs.coerceIn(0L, durationMs)
        }
    }

    // Same rule for the cursor: playback position updates are held back while the cursor is being
    // dragged.
    LaunchedEffect(currentPositionMs, durationMs) {
        if (!isDraggingPlaybackCursorState.value) {
            playbackCursorMsState.value = currentPositionMs.coerceIn(0L, durationMs)
        }
    }

    // The detector restarts, dropping any drag in progress, when the duration or hit radii change.
    // The State objects, not their values, are handed to drawTrimHandlesOverlay, so the values can
    // be read at draw time.
    Canvas(
        modifier = modifier.pointerInput(
            durationMs,
            trimHandleHitRadiusPx,
            playbackCursorHitRadiusPx
        ) {
            // Target of the current gesture. It lives in the pointerInput coroutine and is shared
            // by the start, drag, end and cancel callbacks of one gesture.
            var draggingTarget: TrimDragTarget? = null
            // onDragStart picks a target, onDrag updates only working state and previews, and
            // onDragEnd commits once. A cancelled gesture restores the committed values instead.
            detectDragGestures(
                onDragStart = { offset ->
                    if (durationMs <= 0L || size.width <= 0) {
                        return@detectDragGestures
                    }
                    val width = size.width.toFloat()
                    val startX = width * startMsState.value / durationMs
                    val endX = width * endMsState.value / durationMs
                    val playbackMs = currentPositionMsState.value.coerceIn(
                        startMsState.value,
                        endMsState.value
                    )
                    val playbackX = width * playbackMs / durationMs
                    val startDistance = kotlin.math.abs(offset.x - startX)
                    val endDistance = kotlin.math.abs(offset.x - endX)
                    val endHandleRight = endX + trimHandleHitRadiusPx
                    val endHandleLeft = if (endHandleRight > width) {
                        (endX - trimHandleHitRadiusPx * 2f).coerceAtLeast(0f)
                    } else {
                        (endX - trimHandleHitRadiusPx).coerceAtLeast(0f)
                    }
                    val endHandleTouchRight = endHandleRight.coerceAtMost(width)
                    val startForEndHitLeft = (endX - trimHandleWidthPx / 2f).coerceAtLeast(0f)
                    val startForEndHitRight = (endX + trimHandleWidthPx / 2f).coerceAtMost(width)
                    val isOnStartHandleNearEnd = offset.x in startForEndHitLeft..startForEndHitRight
                    val isOnEndHandleBar = offset.x in endHandleLeft..endHandleTouchRight
                    draggingTarget = when {
                        // Order matters. Example with start 250, end 300, radius 99, handle width
                        // 27.5: a touch at 290 is in the band and picks END. A touch at 270 is 20
                        // px from start and 30 px from end and picks START. A touch at 350 is 100
                        // px from start, outside its radius, but inside the 201..399 end zone and
                        // picks END.
                        isOnStartHandleNearEnd ->
                            TrimDragTarget.END_HANDLE
                        startDistance <= trimHandleHitRadiusPx &&
                            startDistance <= endDistance ->
                            TrimDragTarget.START_HANDLE
                        isOnEndHandleBar ->
                            TrimDragTarget.END_HANDLE
                        // The cursor is checked only after both handles, so where hit areas
                        // overlap, the handles win.
                        kotlin.math.abs(offset.x - playbackX) <=
                            playbackCursorHitRadiusPx ->
                            TrimDragTarget.PLAYBACK_CURSOR
                        else -> null
                    }
                    isDraggingHandleState.value =
                        draggingTarget == TrimDragTarget.START_HANDLE ||
                            draggingTarget == TrimDragTarget.END_HANDLE
                    isDraggingPlaybackCursorState.value =
                        draggingTarget == TrimDragTarget.PLAYBACK_CURSOR
                    if (draggingTarget == TrimDragTarget.END_HANDLE) {
                        // The anchor is recorded only for the end handle; the start handle follows
                        // the finger's absolute position.
                        endDragStartXState.value = offset.x
                        endDragStartMsState.value = endMsState.value
                    }
                    if (isDraggingPlaybackCursorState.value) {
                        // The cursor snaps to its clamped position before the parent is told a
                        // cursor drag has begun.
                        playbackCursorMsState.value = playbackMs
                        onPlaybackCursorDragStartedState.value()
                    }
                },
                onDragEnd = {
                    when (draggingTarget) {
                        // Only the dragged value is committed. The flags are cleared afterwards,
                        // so a later parent update with the new value resyncs the working copies.
                        TrimDragTarget.START_HANDLE ->
                            onStartCommittedState.value(startMsState.value)
                        TrimDragTarget.END_HANDLE ->
                            onEndCommittedState.value(endMsState.value)
                        TrimDragTarget.PLAYBACK_CURSOR ->
                            onPlaybackCursorDragEndedState.value(playbackCursorMsState.value)
                        null -> Unit
                    }
                    draggingTarget = null
                    isDraggingHandleState.value = false
                    isDraggingPlaybackCursorState.value = false
                },
                onDragCancel = {
                    when (draggingTarget) {
                        // Both working values go back to the last committed props, and the parent
                        // is told to reset its preview labels.
                        TrimDragTarget.START_HANDLE,
                        TrimDragTarget.END_HANDLE -> {
                            startMsState.value = committedStartMsState.value.coerceIn(0L, durationMs)
                            endMsState.value = committedEndMsState.value.coerceIn(0L, durationMs)
                            onSelectionCancelledState.value()
                        }
                        // Only the parent is notified. The cursor value stays local until the next
                        // playback update syncs it.
                        TrimDragTarget.PLAYBACK_CURSOR ->
                            onPlaybackCursorDragCancelledState.value()
                        null -> Unit
                    }
                    draggingTarget = null
                    isDraggingHandleState.value = false
                    isDraggingPlaybackCursorState.value = false
                },
                onDrag = { change, _ ->
                    val target = draggingTarget ?: return@detectDragGestures
                    change.consume()
                    val fraction =
                        change.position.x / size.width.toFloat()
                    val rawTargetMs = (fraction * durationMs).toLong().coerceIn(0L, durationMs)
                    val minimumWindowMs = MIN_TRIM_SELECTION_MS.coerceAtMost(durationMs)
                    when (target) {
                        TrimDragTarget.START_HANDLE -> {
                            // The start is capped at end minus the window. Example: end 8000,
                            // window 100 gives a cap of 7900, so a finger at 8500 ms leaves the
                            // start at 7900.
                            val maxStart =
                                (endMsState.value - minimumWindowMs).coerceAtLeast(0L)
                            startMsState.value = rawTargetMs.coerceAtMost(maxStart)
                            onPreviewChangedState.value(
                                startMsState.value,
                                endMsState.value
                            )
                        }
                        TrimDragTarget.END_HANDLE -> {
                            // Pixel offset from the anchor is converted to milliseconds and
                            // truncated toward zero. Example: anchor x 400 and end 8000, width
                            // 1000, duration 20000, finger at 450 gives +1000 ms, so the end
                            // becomes 9000.
                            val deltaX =
                                change.position.x - endDragStartXState.value
                            val deltaMs = (deltaX / size.width * durationMs).toLong()
                            // The lower bound start + window is capped at durationMs, so it never
                            // exceeds the upper bound and coerceIn cannot throw.
                            val newEnd =
                                (endDragStartMsState.value + deltaMs).coerceIn(
                                    (startMsState.value + minimumWindowMs).coerceAtMost(durationMs),
                                    durationMs
                                )
                            endMsState.value = newEnd
                            onPreviewChangedState.value(
                                startMsState.value,
                                endMsState.value
                            )
                        }
                        // The cursor is held inside the selection and reported only when the drag
                        // ends.
                        TrimDragTarget.PLAYBACK_CURSOR ->
                            playbackCursorMsState.value =
                                rawTargetMs.coerceIn(
                                    startMsState.value,
                                    endMsState.value
                                )
                    }
                }
            )
        },
        onDraw = {
            drawTrimHandlesOverlay(
                amplitudes,
                durationMs,
                currentPositionMs,
                lavenderDim,
                outlineSubtle,
                textSecondary,
                lavenderBright,
                trimHandleWidthPx,
                startMsState,
                endMsState,
                isDraggingPlaybackCursorState,
                playbackCursorMsState,
                lavenderFaint
            )
        }
    )
}

/**
 * The edit bar: cancel / save, the selection preview, and a progress line while the waveform loads
 * or the edited recording is being created.
 */
@Composable
private fun RecordDetailsEditContent(
    model: RecordDetailsViewModel,
    showSaveMetadata: MutableState<Boolean>,
    uiState: State<RecordDetailsUiState>,
) {
    // The value is read once for this composition; all conditions below use this snapshot.
    val state = uiState.value
    // This is a separate collection of the playback flow, used only to pick the preview button's
    // icon and label.
    val isPlaying = model.playbackUiState.collectAsStateWithLifecycle().value.isPlaying
    Column(verticalArrangement = Arrangement.spacedBy(WelleZoSpacing.compactGap)) {
        // The progress row appears while the waveform loads or during creation. The explanatory
        // text appears only during creation.
        if (state.isWaveformLoading || state.isCreatingEditedRecording) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(WelleZoSpacing.compactGap),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                CircularProgressIndicator(modifier = Modifier.size(20.dp), color = WelleZoColors.lavenderBright)
                if (state.isCreatingEditedRecording) {
                    Text(
                        text = stringResource(R.string.record_details_creating_recording),
                        color = WelleZoColors.textSecondary,
                        style = WelleZoTypography.supporting,
                    )
                }
            }
        }
        // Plays the selection from its start; while playing it pauses.
        OutlinedIconButton(
            onClick = model::onPreviewSelectionClick,
            modifier = Modifier.align(Alignment.CenterHorizontally),
            enabled = !state.isCreatingEditedRecording && state.selectionEndMs > state.selectionStartMs,
        ) {
            // While playing, the icon and description switch to pause. The button is disabled
            // during creation and whenever end is not after start, for example when both are 5000
            // ms.
            Icon(
                imageVector = if (isPlaying) Icons.Default.Pause else Icons.Default.PlayArrow,
                contentDescription = stringResource(
                    if (isPlaying) R.string.record_details_pause else R.string.record_details_play,
                ),
                tint = WelleZoColors.lavenderBright,
            )
        }
        // The row receives the same showSaveMetadata state that RecordDetailsScreen reads to show
        // RecordingSaveDialog.
        RecordDetailsButtonRow(model, showSaveMetadata, uiState)
    }
}
