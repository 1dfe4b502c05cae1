/*
 * Holds a RecordDetailsViewModel as a no-argument function that calls onDescriptionDialogDismiss
 * when invoked.
 */
package com.wellezo.presentation.screens.recorddetails

private class DescriptionDialogDismissReference(
    private val viewModel: RecordDetailsViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.onDescriptionDialogDismiss()
    }
}
