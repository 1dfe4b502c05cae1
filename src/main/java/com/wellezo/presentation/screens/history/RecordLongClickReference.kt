/*
 * Wraps a HistoryViewModel as a one-argument function that passes a record id string to
 * onRecordLongClick.
 */
package com.wellezo.presentation.screens.history

import kotlin.jvm.internal.FunctionReferenceImpl

private class RecordLongClickReference(
    receiver: HistoryViewModel
) : FunctionReferenceImpl(1, receiver, HistoryViewModel::class.java, "onRecordLongClick", "onRecordLongClick(Ljava/lang/String;)V", 0),
    (String) -> Any? {

    override fun invoke(id: String) {
        (receiver as HistoryViewModel).onRecordLongClick(id)
    }
}
