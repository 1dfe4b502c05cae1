/*
 * Adapts the view model into a no-argument callback that runs onRenameConfirm.
 */
package com.wellezo.presentation.screens.recorddetails

private class RenameConfirmReference(
    private val viewModel: RecordDetailsViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.onRenameConfirm()
    }
}
