/*
 * Function object that calls the view model's onDeleteDialogDismiss whenever it is invoked.
 */
package com.wellezo.presentation.screens.recorddetails

private class DeleteDialogDismissRef(private val viewModel: RecordDetailsViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.onDeleteDialogDismiss()
    }
}
