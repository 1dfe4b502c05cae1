/*
 * Wraps a view model so a no-argument callback forwards to onDescriptionConfirm.
 */
package com.wellezo.presentation.screens.recorddetails

private class DescriptionConfirmReference(
    private val viewModel: RecordDetailsViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.onDescriptionConfirm()
    }
}
