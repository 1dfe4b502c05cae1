/*
 * Shows a confirmation before recordings are deleted. It picks the title, message and button
 * labels from four flags and passes them to V2AlertDialog, which is always marked destructive. The
 * caller performs the deletion in onConfirm and closes the dialog in onDismiss.
 */
package com.wellezo.presentation.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.wellezo.R

@Composable
fun RecordingDeleteConfirmationDialog(
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
    isPermanent: Boolean = false,
    isEmptyTrash: Boolean = false,
    isMultiple: Boolean = false,
    isFinal: Boolean = false
) {
    // Flags are checked in priority order: empty-trash, then permanent, then multiple. isFinal
    // counts only together with isEmptyTrash, so isFinal alone gives the single manual title.
    // isPermanent and isMultiple together give the permanent title.
    val title = when {
        isEmptyTrash && isFinal -> stringResource(R.string.trash_empty_final_title)
        isEmptyTrash -> stringResource(R.string.trash_empty_title)
        isPermanent -> stringResource(R.string.trash_permanent_title)
        isMultiple -> stringResource(R.string.trash_manual_multiple_title)
        else -> stringResource(R.string.trash_manual_title)
    }
    val message = when {
        isEmptyTrash && isFinal -> stringResource(R.string.trash_empty_final_message)
        isEmptyTrash -> stringResource(R.string.trash_empty_message)
        isPermanent -> stringResource(R.string.trash_permanent_message)
        isMultiple -> stringResource(R.string.trash_manual_multiple_message)
        else -> stringResource(R.string.trash_manual_message)
    }
    // Only the two empty-trash steps get their own confirm text. Permanent, multiple and single
    // deletes share the plain delete label.
    val confirmLabel = when {
        isEmptyTrash && isFinal -> stringResource(R.string.trash_empty_final_confirm)
        isEmptyTrash -> stringResource(R.string.trash_empty_continue)
        else -> stringResource(R.string.trash_delete)
    }
    val dismissLabel = when {
        isEmptyTrash && isFinal -> stringResource(R.string.trash_empty_final_cancel)
        else -> stringResource(R.string.trash_cancel)
    }

    V2AlertDialog(
        title = title,
        message = message,
        confirmLabel = confirmLabel,
        dismissLabel = dismissLabel,
        onConfirm = onConfirm,
        onDismiss = onDismiss,
        destructive = true
    )
}
