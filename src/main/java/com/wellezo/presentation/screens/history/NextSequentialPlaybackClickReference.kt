/*
 * Exposes the HistoryViewModel's onNextSequentialPlaybackClick as a no-argument function value for
 * a playback control.
 */
package com.wellezo.presentation.screens.history

import kotlin.jvm.internal.FunctionReferenceImpl

private class NextSequentialPlaybackClickReference(
    receiver: HistoryViewModel
) : FunctionReferenceImpl(0, receiver, HistoryViewModel::class.java, "onNextSequentialPlaybackClick", "onNextSequentialPlaybackClick()V", 0),
    () -> Any? {

    override fun invoke() {
        (receiver as HistoryViewModel).onNextSequentialPlaybackClick()
    }
}
