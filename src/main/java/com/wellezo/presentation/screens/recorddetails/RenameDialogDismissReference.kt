/*
 * Each invocation of this no-argument function calls the view model's onRenameDialogDismiss.
 */
package com.wellezo.presentation.screens.recorddetails

private class RenameDialogDismissReference(
    private val viewModel: RecordDetailsViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.onRenameDialogDismiss()
    }
}
