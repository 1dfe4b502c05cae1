/*
 * Shows an alert dialog for editing one piece of text, with a live character counter. The dialog
 * keeps its own TextFieldValue for cursor and selection, while the caller holds the string. Each
 * edit is cut to maxLength, stored locally and reported through onValueChange, and the caller's
 * value is what gets shown. Confirm and dismiss only call back; closing the dialog is up to the
 * caller.
 */
package com.wellezo.presentation.components

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import com.wellezo.R
import com.wellezo.presentation.theme.WelleZoColors
import com.wellezo.presentation.theme.WelleZoShapes
import com.wellezo.presentation.theme.WelleZoTypography

/**
 * A dialog with one text field. The caller owns the value; input is cut to maxLength characters.
 * With selectAllOnOpen the opening text starts selected, so typing replaces it.
 */
@Composable
fun RecordTextInputDialog(
    title: String,
    value: String,
    onValueChange: (String) -> Unit,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit,
    maxLength: Int,
    singleLine: Boolean = true,
    minLines: Int = 1,
    selectAllOnOpen: Boolean = true,
) {
    // remember has no key, so the starting selection is set once for the dialog's lifetime. Later
    // changes to value pass through shown below and do not reset it.
    var fieldValue by remember {
        // Example: value "Morning" with selectAllOnOpen gives selection 0 to 7, so the first key
        // typed replaces the whole word. Without it the cursor sits at 7, after the last
        // character.
        mutableStateOf(TextFieldValue(value, if (selectAllOnOpen) TextRange(0, value.length) else TextRange(value.length)))
    }
    // The caller may change the text (e.g. cut it); the selection is kept where it fits.
    val shown = if (fieldValue.text == value) fieldValue else fieldValue.copy(text = value, selection = TextRange(value.length))
    // In the text field, an edit longer than maxLength is cut and the cursor moved to its end. For
    // example, pasting 12 characters with maxLength 10 keeps the first 10 and puts the cursor at
    // 10. The counter reads value.length, so it counts the caller's string rather than the raw
    // input.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = onConfirm) {
                // Confirm passes no text, because each edit has already reached the caller through
                // onValueChange.
                Text(text = stringResource(R.string.record_details_dialog_confirm), style = WelleZoTypography.buttonLabel)
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                Text(text = stringResource(R.string.record_details_dialog_cancel), style = WelleZoTypography.buttonLabel)
            }
        },
        title = { Text(text = title, style = WelleZoTypography.cardTitle) },
        text = {
            OutlinedTextField(
                value = shown,
                onValueChange = {
                    val cut = it.text.take(maxLength)
                    fieldValue = if (cut == it.text) it else it.copy(text = cut, selection = TextRange(cut.length))
                    onValueChange(cut)
                },
                singleLine = singleLine,
                minLines = minLines,
                supportingText = { Text(text = "${value.length}/$maxLength") },
                modifier = Modifier.fillMaxWidth(),
                colors = OutlinedTextFieldDefaults.colors(
                    focusedTextColor = WelleZoColors.textPrimary,
                    unfocusedTextColor = WelleZoColors.textPrimary,
                    focusedBorderColor = WelleZoColors.outlineActive,
                    unfocusedBorderColor = WelleZoColors.outlineSubtle
                )
            )
        },
        shape = WelleZoShapes.largePanel,
        containerColor = WelleZoColors.glassSurfaceStrong,
        titleContentColor = WelleZoColors.textPrimary,
        textContentColor = WelleZoColors.textSecondary
    )
}
