/*
 * Exposes the HistoryViewModel's onPreviousSequentialPlaybackClick as a no-argument function value
 * for a playback control.
 */
package com.wellezo.presentation.screens.history

import kotlin.jvm.internal.FunctionReferenceImpl

private class PreviousSequentialPlaybackClickReference(
    receiver: HistoryViewModel
) : FunctionReferenceImpl(0, receiver, HistoryViewModel::class.java, "onPreviousSequentialPlaybackClick", "onPreviousSequentialPlaybackClick()V", 0),
    () -> Any? {

    override fun invoke() {
        (receiver as HistoryViewModel).onPreviousSequentialPlaybackClick()
    }
}
