/*
 * Exposes the HistoryViewModel's onExportSelectedClick as a no-argument function value bound to
 * that view model instance.
 */
package com.wellezo.presentation.screens.history

import kotlin.jvm.internal.FunctionReferenceImpl

private class ExportSelectedClickReference(
    receiver: HistoryViewModel
) : FunctionReferenceImpl(0, receiver, HistoryViewModel::class.java, "onExportSelectedClick", "onExportSelectedClick()V", 0),
    () -> Any? {

    override fun invoke() {
        (receiver as HistoryViewModel).onExportSelectedClick()
    }
}
