/*
 * Adapts onSelectionEndChanged of one RecordDetailsViewModel into a one-argument function taking a
 * Long.
 */
package com.wellezo.presentation.screens.recorddetails

import kotlin.jvm.internal.FunctionReferenceImpl

internal class OnSelectionEndChangedReference(viewModel: RecordDetailsViewModel) :
    FunctionReferenceImpl(1, viewModel, RecordDetailsViewModel::class.java, "onSelectionEndChanged", "onSelectionEndChanged(J)V", 0),
    Function1<Long, Any?> {
    /**
     * The value is handed over unchanged, and no clamping happens here.
     */
    override fun invoke(endMs: Long) {
        (receiver as RecordDetailsViewModel).onSelectionEndChanged(endMs)
    }
}
