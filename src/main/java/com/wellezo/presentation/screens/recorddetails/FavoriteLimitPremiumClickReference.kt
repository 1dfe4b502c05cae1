/*
 * Forwards each invocation to onFavoriteLimitPremiumClick; its only state is the view model
 * reference.
 */
package com.wellezo.presentation.screens.recorddetails

private class FavoriteLimitPremiumClickReference(
    private val viewModel: RecordDetailsViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.onFavoriteLimitPremiumClick()
    }
}
