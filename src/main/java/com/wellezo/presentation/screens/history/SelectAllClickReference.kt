/*
 * Wraps a HistoryViewModel as a one-argument function that hands a set of record ids to
 * onSelectAllClick.
 */
package com.wellezo.presentation.screens.history

import kotlin.jvm.internal.FunctionReferenceImpl

private class SelectAllClickReference(
    receiver: HistoryViewModel
) : FunctionReferenceImpl(1, receiver, HistoryViewModel::class.java, "onSelectAllClick", "onSelectAllClick(Ljava/util/Set;)V", 0),
    (Set<String>) -> Any? {

    /**
     * The ids are supplied by the caller, not read from the view model, so the set decides which
     * records are selected.
     */
    override fun invoke(ids: Set<String>) {
        (receiver as HistoryViewModel).onSelectAllClick(ids)
    }
}
