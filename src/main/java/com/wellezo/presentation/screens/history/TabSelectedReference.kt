/*
 * Wraps a HistoryViewModel as a one-argument function that forwards a chosen HistoryTab to
 * onTabSelected.
 */
package com.wellezo.presentation.screens.history

import kotlin.jvm.internal.FunctionReferenceImpl

internal class TabSelectedReference(
    receiver: HistoryViewModel
) : FunctionReferenceImpl(1, receiver, HistoryViewModel::class.java, "onTabSelected", "onTabSelected(Lcom/wellezo/presentation/screens/history/HistoryTab;)V", 0),
    (HistoryTab) -> Any? {

    /**
     * The descriptor names HistoryTab from this package, matching the single parameter declared
     * here.
     */
    override fun invoke(tab: HistoryTab) {
        (receiver as HistoryViewModel).onTabSelected(tab)
    }
}
