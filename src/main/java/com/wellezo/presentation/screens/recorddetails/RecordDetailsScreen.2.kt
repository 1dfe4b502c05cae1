package com.wellezo.presentation.screens.recorddetails

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.res.stringResource
import com.wellezo.R
import com.wellezo.domain.model.RecordingSaveMetadata
import com.wellezo.presentation.components.V2AlertDialog

/**
 * Cancels editing unless an edited recording is currently being created.
 */
private fun RecordDetailsViewModel.onEditCancelIfIdle(uiState: State<RecordDetailsUiState>) {
    // Cancel requests are ignored while isCreatingEditedRecording is true, so a cancel during
    // creation leaves editing in place.
    if (!screenUiState(uiState).isCreatingEditedRecording) {
        onEditCancel()
    }
}

/** Reads a Compose Boolean state. */
private fun MutableState<Boolean>.readFlag(): Boolean = value

/** Writes a Compose Boolean state. */
private fun MutableState<Boolean>.setFlag(value: Boolean) {
    this.value = value
}

/** Reads the draft title. */
private fun MutableState<String>.readTitle(): String = value

/** Reads the draft description. */
private fun MutableState<String>.readDescription(): String = value

/**
 * Copies the confirmed title and description back into the drafts and closes the editor before the
 * view model starts creating the edited recording.
 */
private fun handleMetadataConfirmed(
    result: RecordingSaveMetadata,
    viewModel: RecordDetailsViewModel,
    onSaveMetadata: (String) -> Unit,
    metaDraftTitle: MutableState<String>,
    metaDraftDescription: MutableState<String>,
    showMetadataEditor: MutableState<Boolean>
) {
    writeTitle(metaDraftTitle, result.title)
    writeDescription(metaDraftDescription, result.description)
    showMetadataEditor.setFlag(false)
    viewModel.onCreateEditedRecording(onSaveMetadata, result)
}

/**
 * Shown when the favorite limit has been reached.
 */
@Composable
private fun FavoriteLimitDialog(
    onUpgradeToPremium: () -> Unit,
    onDismiss: () -> Unit
) {
    // The confirm button, labelled as the premium option, calls onUpgradeToPremium. Dismissal goes
    // to the caller's onDismiss.
    V2AlertDialog(
        title = stringResource(R.string.favorite_limit_dialog_title),
        message = stringResource(R.string.favorite_limit_dialog_message),
        confirmText = stringResource(R.string.favorite_limit_dialog_premium),
        dismissText = stringResource(R.string.favorite_limit_dialog_later),
        onDismiss = onDismiss,
        onConfirm = onUpgradeToPremium
    )
}
