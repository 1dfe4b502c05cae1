/*
 * Exposes the HistoryViewModel's onPreviousMonth as a no-argument function value bound to that
 * view model.
 */
package com.wellezo.presentation.screens.history

import kotlin.jvm.internal.FunctionReferenceImpl

private class PreviousMonthReference(
    receiver: HistoryViewModel
) : FunctionReferenceImpl(0, receiver, HistoryViewModel::class.java, "onPreviousMonth", "onPreviousMonth()V", 0),
    () -> Any? {

    override fun invoke() {
        (receiver as HistoryViewModel).onPreviousMonth()
    }
}
