/*
 * Exposes the HistoryViewModel's onFavoritesAllClick as a no-argument function value bound to that
 * view model instance.
 */
package com.wellezo.presentation.screens.history

import kotlin.jvm.internal.FunctionReferenceImpl

private class FavoritesAllClickReference(
    receiver: HistoryViewModel
) : FunctionReferenceImpl(0, receiver, HistoryViewModel::class.java, "onFavoritesAllClick", "onFavoritesAllClick()V", 0),
    () -> Any? {

    override fun invoke() {
        (receiver as HistoryViewModel).onFavoritesAllClick()
    }
}
