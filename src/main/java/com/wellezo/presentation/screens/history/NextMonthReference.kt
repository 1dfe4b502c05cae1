/*
 * Exposes the HistoryViewModel's onNextMonth as a no-argument function value bound to that view
 * model.
 */
package com.wellezo.presentation.screens.history

import kotlin.jvm.internal.FunctionReferenceImpl

private class NextMonthReference(
    receiver: HistoryViewModel
) : FunctionReferenceImpl(0, receiver, HistoryViewModel::class.java, "onNextMonth", "onNextMonth()V", 0),
    () -> Any? {

    override fun invoke() {
        (receiver as HistoryViewModel).onNextMonth()
    }
}
