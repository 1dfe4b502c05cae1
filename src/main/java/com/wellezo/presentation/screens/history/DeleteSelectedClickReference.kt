/*
 * Exposes the HistoryViewModel's onDeleteSelectedClick as a no-argument function value that can be
 * handed to a click handler.
 */
package com.wellezo.presentation.screens.history

import kotlin.jvm.internal.FunctionReferenceImpl

private class DeleteSelectedClickReference(
    receiver: HistoryViewModel
) : FunctionReferenceImpl(0, receiver, HistoryViewModel::class.java, "onDeleteSelectedClick", "onDeleteSelectedClick()V", 0),
    () -> Any? {

    /**
     * The arity of 0 given to FunctionReferenceImpl matches this parameterless invoke.
     */
    override fun invoke() {
        (receiver as HistoryViewModel).onDeleteSelectedClick()
    }
}
