/*
 * Passes each invoked draft string unchanged to the view model's onDescriptionDraftChange.
 */
package com.wellezo.presentation.screens.recorddetails

private class DescriptionDraftChangeReference(
    private val viewModel: RecordDetailsViewModel,
) : (String) -> Unit {
    override fun invoke(draft: String) {
        viewModel.onDescriptionDraftChange(draft)
    }
}
