/*
 * Exposes the HistoryViewModel's onStopSequentialPlaybackClick as a no-argument function value
 * bound to that view model.
 */
package com.wellezo.presentation.screens.history

import kotlin.jvm.internal.FunctionReferenceImpl

private class StopSequentialPlaybackClickReference(
    receiver: HistoryViewModel
) : FunctionReferenceImpl(0, receiver, HistoryViewModel::class.java, "onStopSequentialPlaybackClick", "onStopSequentialPlaybackClick()V", 0),
    () -> Any? {

    override fun invoke() {
        (receiver as HistoryViewModel).onStopSequentialPlaybackClick()
    }
}
