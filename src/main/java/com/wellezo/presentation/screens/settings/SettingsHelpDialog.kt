/*
 * Maps each help-dialog enum value to a pair of title and message string resources and shows them
 * in a Material 3 alert dialog. Tapping outside and pressing the close button both call the same
 * onDismiss, so the caller decides when the dialog stops showing.
 */
package com.wellezo.presentation.screens.settings

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.wellezo.R

/**
 * The help dialogs the settings sections open.
 */
internal enum class SettingsHelpDialog {
    RECORDING,
    STORAGE
}

/** Explains one settings section; the only button closes it. */
@Composable
internal fun SettingsHelpDialog(
    dialog: SettingsHelpDialog,
    onDismiss: () -> Unit,
) {
    // The when covers every enum value, so adding a value without a resource pair stops
    // compilation.
    val (title, message) = when (dialog) {
        SettingsHelpDialog.RECORDING -> R.string.settings_recording_help_title to R.string.settings_recording_help_message
        SettingsHelpDialog.STORAGE -> R.string.settings_storage_help_title to R.string.settings_storage_help_message
    }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(title)) },
        text = { Text(stringResource(message)) },
        confirmButton = {
            TextButton(onClick = onDismiss) { Text(stringResource(R.string.settings_help_dialog_close)) }
        },
    )
}
