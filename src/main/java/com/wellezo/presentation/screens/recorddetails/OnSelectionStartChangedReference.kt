/*
 * Adapts onSelectionStartChanged of one RecordDetailsViewModel into a one-argument function taking
 * a Long, and invokes that method on the bound instance.
 */
package com.wellezo.presentation.screens.recorddetails

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Arity 1 and the descriptor "onSelectionStartChanged(J)V" record the single long parameter.
 */
internal class OnSelectionStartChangedReference(viewModel: RecordDetailsViewModel) :
    FunctionReferenceImpl(1, viewModel, RecordDetailsViewModel::class.java, "onSelectionStartChanged", "onSelectionStartChanged(J)V", 0),
    Function1<Long, Any?> {
    override fun invoke(startMs: Long) {
        (receiver as RecordDetailsViewModel).onSelectionStartChanged(startMs)
    }
}
