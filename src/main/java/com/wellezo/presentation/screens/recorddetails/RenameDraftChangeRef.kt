/*
 * Wraps RecordDetailsViewModel.onRenameDraftChange as a (String) -> Unit, passing each text value
 * through unchanged.
 */
package com.wellezo.presentation.screens.recorddetails

private class RenameDraftChangeRef(private val viewModel: RecordDetailsViewModel) :
    (String) -> Unit {
    override fun invoke(value: String) {
        viewModel.onRenameDraftChange(value)
    }
}
