/*
 * Exposes the HistoryViewModel's onSequentialPlaybackSpeedClick as a no-argument function value
 * bound to that view model.
 */
package com.wellezo.presentation.screens.history

import kotlin.jvm.internal.FunctionReferenceImpl

private class SequentialPlaybackSpeedClickReference(
    receiver: HistoryViewModel
) : FunctionReferenceImpl(0, receiver, HistoryViewModel::class.java, "onSequentialPlaybackSpeedClick", "onSequentialPlaybackSpeedClick()V", 0),
    () -> Any? {

    override fun invoke() {
        (receiver as HistoryViewModel).onSequentialPlaybackSpeedClick()
    }
}
