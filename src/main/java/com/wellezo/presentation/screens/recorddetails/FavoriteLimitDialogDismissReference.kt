/*
 * A no-argument function that forwards each call to onFavoriteLimitDialogDismiss on the held view
 * model.
 */
package com.wellezo.presentation.screens.recorddetails

private class FavoriteLimitDialogDismissReference(
    private val viewModel: RecordDetailsViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.onFavoriteLimitDialogDismiss()
    }
}
