/*
 * Binds onEditClick of one RecordDetailsViewModel into a zero-argument function value.
 */
package com.wellezo.presentation.screens.recorddetails

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Arity 0 and the descriptor "onEditClick()V" describe a parameterless call returning nothing.
 */
internal class OnEditClickReference(viewModel: RecordDetailsViewModel) :
    FunctionReferenceImpl(0, viewModel, RecordDetailsViewModel::class.java, "onEditClick", "onEditClick()V", 0),
    Function0<Any?> {
    override fun invoke() {
        (receiver as RecordDetailsViewModel).onEditClick()
    }
}
