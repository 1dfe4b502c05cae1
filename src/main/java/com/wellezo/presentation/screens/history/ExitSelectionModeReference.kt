/*
 * Exposes the HistoryViewModel's onExitSelectionMode as a no-argument function value, so callers
 * can leave selection mode without holding the view model.
 */
package com.wellezo.presentation.screens.history

import kotlin.jvm.internal.FunctionReferenceImpl

private class ExitSelectionModeReference(
    receiver: HistoryViewModel
) : FunctionReferenceImpl(0, receiver, HistoryViewModel::class.java, "onExitSelectionMode", "onExitSelectionMode()V", 0),
    () -> Any? {

    override fun invoke() {
        (receiver as HistoryViewModel).onExitSelectionMode()
    }
}
