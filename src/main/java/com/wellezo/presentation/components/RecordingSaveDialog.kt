/*
 * Collects a title and description for saving a recording and returns them as
 * RecordingSaveMetadata through onConfirm. Both fields start from the initial values and are kept
 * in saveable state, so edits survive recreation of the composition, such as a configuration
 * change. The dialog never hides itself: confirming, cancelling and dismissing only call back, and
 * the caller decides when to stop showing it.
 */
package com.wellezo.presentation.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.wellezo.R
import com.wellezo.domain.model.RecordingSaveMetadata
import com.wellezo.presentation.theme.WelleZoColors
import com.wellezo.presentation.theme.WelleZoShapes
import com.wellezo.presentation.theme.WelleZoTypography

@Composable
fun RecordingSaveDialog(
    initialTitle: String,
    initialDescription: String,
    onConfirm: (RecordingSaveMetadata) -> Unit,
    onDismiss: () -> Unit
) {
    // rememberSaveable reads initialTitle only the first time. If the caller later passes a
    // different initialTitle while the dialog stays shown, the field keeps its current text. The
    // same holds for the description below.
    var title by rememberSaveable { mutableStateOf(initialTitle) }
    var description by rememberSaveable { mutableStateOf(initialDescription) }

    // A back press or a tap outside the dialog calls onDismiss, just like the cancel button.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(
                onClick = { onConfirm(RecordingSaveMetadata(title.trim(), description)) },
                enabled = title.isNotBlank()
            ) { Text(text = stringResource(R.string.record_details_dialog_confirm), style = WelleZoTypography.buttonLabel) }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                Text(text = stringResource(R.string.record_details_dialog_cancel), style = WelleZoTypography.buttonLabel)
            }
        },
        title = {
            Text(text = stringResource(R.string.record_details_save_recording), style = WelleZoTypography.cardTitle)
        },
        text = {
            Column(
                modifier = Modifier.verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // singleLine keeps the title on one line and stops the Enter key from inserting
                // line breaks. The surrounding Column scrolls vertically, so both fields can still
                // be reached when the dialog is shorter than its content.
                OutlinedTextField(
                    value = title,
                    onValueChange = { title = it },
                    label = { Text(text = stringResource(R.string.recording_save_title_label)) },
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth(),
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedTextColor = WelleZoColors.textPrimary,
                        unfocusedTextColor = WelleZoColors.textPrimary,
                        focusedBorderColor = WelleZoColors.outlineActive,
                        unfocusedBorderColor = WelleZoColors.outlineSubtle
                    )
                )
                // The description field shows at least two lines and grows to five. Longer text
                // scrolls inside the field instead of stretching the dialog further.
                OutlinedTextField(
                    value = description,
                    onValueChange = { description = it },
                    label = { Text(text = stringResource(R.string.recording_save_description_label)) },
                    minLines = 2,
                    maxLines = 5,
                    modifier = Modifier.fillMaxWidth(),
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedTextColor = WelleZoColors.textPrimary,
                        unfocusedTextColor = WelleZoColors.textPrimary,
                        focusedBorderColor = WelleZoColors.outlineActive,
                        unfocusedBorderColor = WelleZoColors.outlineSubtle
                    )
                )
            }
        },
        shape = WelleZoShapes.largePanel,
        containerColor = WelleZoColors.glassSurfaceStrong,
        titleContentColor = WelleZoColors.textPrimary,
        textContentColor = WelleZoColors.textSecondary
    )
}
