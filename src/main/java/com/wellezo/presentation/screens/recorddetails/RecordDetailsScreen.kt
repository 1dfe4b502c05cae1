package com.wellezo.presentation.screens.recorddetails

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.wellezo.R
import com.wellezo.presentation.components.EternalScreenSurface
import com.wellezo.presentation.components.GlassPanel
import com.wellezo.presentation.components.RecordTextInputDialog
import com.wellezo.presentation.components.RecordingDeleteConfirmationDialog
import com.wellezo.presentation.components.RecordingSaveDialog
import com.wellezo.presentation.theme.WelleZoSpacing

private const val MIN_TRIM_SELECTION_MS = 100L

@Composable
fun RecordDetailsScreen(
    onBackClick: () -> Unit,
    onCreated: (Long) -> Unit,
    sourceRecordIds: List<String>,
    modifier: Modifier = Modifier,
    model: RecordDetailsViewModel = hiltViewModel(),
) {
    val uiState by model.uiState.collectAsStateWithLifecycle()
    val playbackUiState by model.playbackUiState.collectAsStateWithLifecycle()
    // Stays null until the record loads; the scaffold body, including every dialog below, renders
    // nothing until then.
    val record = uiState.record
    val snackbarHostState = remember { SnackbarHostState() }
    // Resolved here because the LaunchedEffect bodies below are not composable and cannot call
    // stringResource.
    val favoriteSavedMessage = stringResource(R.string.favorite_saved_snackbar)
    val createdSavedMessage = stringResource(R.string.merge_saved_to_favorites)

    // Back is intercepted only while editing or creating; otherwise the default back navigation
    // runs.
    BackHandler(enabled = uiState.isEditing || uiState.isCreatingEditedRecording) {
        onBackPressed(
            model = model,
            uiState = uiState,
        )
    }

    var showSaveMetadata by rememberSaveable { mutableStateOf(false) }
    // Keyed on the record id so drafts reset when moving to another record. Null means not yet
    // edited, so the record's own value is used instead.
    var titleState by rememberSaveable(record?.id) { mutableStateOf<String?>(null) }
    var descriptionState by rememberSaveable(record?.id) { mutableStateOf<String?>(null) }

    // Needs a loaded record, a save request and an active edit session all at once.
    if (record != null && showSaveMetadata && uiState.isEditing) {
        RecordingSaveDialog(
            initialTitle = titleState ?: record.title,
            initialDescription = descriptionState ?: record.description,
            onSave = { metadata ->
                onSaveMetadata(
                    model = model,
                    onCreated = onCreated,
                    titleState = { titleState = it },
                    descriptionState = { descriptionState = it },
                    showSaveMetadata = { showSaveMetadata = it },
                    metadata = metadata,
                )
            },
            onDismiss = {
                showSaveMetadata = false
            },
        )
    }

    ObserveRecordDetailsExportEffects(model.exportEvents, snackbarHostState)

    // showSnackbar suspends until the snackbar is dismissed, and only then is the flag cleared. If
    // the effect is cancelled first, the flag stays true and the message shows again on return.
    LaunchedEffect(uiState.showCreatedRecordingSnackbar) {
        if (uiState.showCreatedRecordingSnackbar) {
            snackbarHostState.showSnackbar(createdSavedMessage)
            model.onCreatedRecordingSnackbarShown()
        }
    }

    LaunchedEffect(uiState.showFavoriteSavedSnackbar) {
        if (uiState.showFavoriteSavedSnackbar) {
            snackbarHostState.showSnackbar(favoriteSavedMessage)
            model.onFavoriteSavedSnackbarShown()
        }
    }

    // Keyed on the message itself and never acknowledged, so the same error text set twice in a
    // row shows only once.
    LaunchedEffect(uiState.editError) {
        uiState.editError?.let { snackbarHostState.showSnackbar(it) }
    }

    // The edit controls exist only while editing. The container is transparent so the scaffold
    // paints no background of its own.
    Scaffold(
        modifier = modifier,
        bottomBar = {
            if (uiState.isEditing) {
                GlassPanel(
                    modifier = Modifier.fillMaxWidth(),
                    showBottomBorder = true,
                    verticalPadding = WelleZoSpacing.cardGap,
                ) {
                    RecordDetailsEditContent(
                        model = model,
                        onOpenSaveDialog = { showSaveMetadata = true },
                        uiState = uiState,
                    )
                }
            }
        },
        snackbarHost = { SnackbarHost(hostState = snackbarHostState) },
        containerColor = Color.Transparent,
    ) { innerPadding ->
        record?.let { resolved ->
            val neighbors = recordDetailsNeighbors(
                sourceIds = sourceRecordIds,
                currentId = resolved.id,
            )
            EternalScreenSurface(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(innerPadding),
            ) {
                RecordDetailsPage(
                    record = resolved,
                    uiState = uiState,
                    model = model,
                    onBackClick = onBackClick,
                    neighbors = neighbors,
                    playbackUiState = playbackUiState,
                )
            }

            // Titles are capped at 60 characters.
            if (uiState.isRenameDialogVisible) {
                RecordTextInputDialog(
                    title = stringResource(R.string.record_details_rename_dialog_title),
                    value = uiState.renameDraft,
                    onValueChange = model::onRenameDraftChanged,
                    onDismiss = model::onRenameDismiss,
                    onConfirm = model::onRenameConfirm,
                    maxLength = 60,
                )
            }

            // Descriptions allow up to 500 characters over several lines, and the existing text is
            // not selected on open.
            if (uiState.isDescriptionDialogVisible) {
                RecordTextInputDialog(
                    title = stringResource(R.string.record_details_description_dialog_title),
                    value = uiState.descriptionDraft,
                    onValueChange = model::onDescriptionDraftChanged,
                    onDismiss = model::onDescriptionDismiss,
                    onConfirm = model::onDescriptionConfirm,
                    singleLine = false,
                    minLines = 3,
                    selectAllOnOpen = false,
                    maxLength = 500,
                )
            }

            if (uiState.isFavoriteLimitDialogVisible) {
                FavoriteLimitDialog(
                    onDismiss = model::onFavoriteLimitDismiss,
                    onConfirm = model::onFavoriteLimitConfirm,
                )
            }

            // onBackClick is handed to the model so it can leave the screen after the delete.
            if (uiState.isDeleteDialogVisible) {
                RecordingDeleteConfirmationDialog(
                    onConfirm = { model.onDeleteConfirm(onBackClick) },
                    onDismiss = model::onDeleteDismiss,
                )
            }
        }
    }
}
