/*
 * Wraps a HistoryViewModel as a one-argument function that passes a record id to
 * onSequentialPlaybackFromRecordClick, starting sequential playback from that record.
 */
package com.wellezo.presentation.screens.history

import kotlin.jvm.internal.FunctionReferenceImpl

private class SequentialPlaybackFromRecordClickReference(
    receiver: HistoryViewModel
) : FunctionReferenceImpl(1, receiver, HistoryViewModel::class.java, "onSequentialPlaybackFromRecordClick", "onSequentialPlaybackFromRecordClick(Ljava/lang/String;)V", 0),
    (String) -> Any? {

    override fun invoke(id: String) {
        (receiver as HistoryViewModel).onSequentialPlaybackFromRecordClick(id)
    }
}
