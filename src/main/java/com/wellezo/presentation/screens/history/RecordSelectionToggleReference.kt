/*
 * Wraps a HistoryViewModel as a one-argument function that passes a record id to
 * onRecordSelectionToggle, so a caller can flip that record's selection.
 */
package com.wellezo.presentation.screens.history

import kotlin.jvm.internal.FunctionReferenceImpl

internal class RecordSelectionToggleReference(
    receiver: HistoryViewModel
) : FunctionReferenceImpl(1, receiver, HistoryViewModel::class.java, "onRecordSelectionToggle", "onRecordSelectionToggle(Ljava/lang/String;)V", 0),
    (String) -> Any? {

    override fun invoke(id: String) {
        (receiver as HistoryViewModel).onRecordSelectionToggle(id)
    }
}
