/*
 * Draws two equal-width buttons side by side inside a column and reads the screen state to decide
 * which are enabled. Cancel calls the view model's onEditCancel directly. The other button only
 * sets showSaveMetadata to true and leaves the caller that owns that state to act on it, so
 * nothing is saved here.
 */
package com.wellezo.presentation.screens.recorddetails

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import com.wellezo.R
import com.wellezo.presentation.components.PrimaryLavenderButton
import com.wellezo.presentation.components.SecondaryLavenderButton
import com.wellezo.presentation.theme.WelleZoSpacing

// Cancel / save buttons of the edit panel; saving needs a non-empty selection.
@Composable
internal fun ColumnScope.RecordDetailsButtonRow(
    viewModel: RecordDetailsViewModel,
    showSaveMetadata: MutableState<Boolean>,
    uiState: State<RecordDetailsUiState>
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(WelleZoSpacing.cardGap),
        verticalAlignment = Alignment.Top,
    ) {
        // Disabled while isCreatingEditedRecording is true, so an edit in progress cannot be
        // cancelled through this button.
        SecondaryLavenderButton(
            text = stringResource(R.string.record_details_dialog_cancel),
            onClick = viewModel::onEditCancel,
            modifier = Modifier.weight(1f),
            enabled = !uiState.value.isCreatingEditedRecording,
        )

        // Requires the end to be strictly after the start: with start 2000 and end 2000 the button
        // stays disabled, and with end 2001 it is enabled.
        PrimaryLavenderButton(
            text = stringResource(R.string.record_details_save_recording),
            onClick = { showSaveMetadata.value = true },
            modifier = Modifier.weight(1f),
            enabled = !uiState.value.isCreatingEditedRecording &&
                uiState.value.selectionEndMs > uiState.value.selectionStartMs,
        )
    }
}
