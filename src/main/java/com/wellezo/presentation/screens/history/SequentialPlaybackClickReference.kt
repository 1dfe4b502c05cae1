/*
 * Exposes the HistoryViewModel's onSequentialPlaybackClick as a no-argument function value bound
 * to that view model.
 */
package com.wellezo.presentation.screens.history

import kotlin.jvm.internal.FunctionReferenceImpl

private class SequentialPlaybackClickReference(
    receiver: HistoryViewModel
) : FunctionReferenceImpl(0, receiver, HistoryViewModel::class.java, "onSequentialPlaybackClick", "onSequentialPlaybackClick()V", 0),
    () -> Any? {

    override fun invoke() {
        (receiver as HistoryViewModel).onSequentialPlaybackClick()
    }
}
