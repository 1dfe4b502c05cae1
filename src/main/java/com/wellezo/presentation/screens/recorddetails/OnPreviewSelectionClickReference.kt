/*
 * Binds one RecordDetailsViewModel's onPreviewSelectionClick into a function with no parameters.
 */
package com.wellezo.presentation.screens.recorddetails

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Arity 0 and the descriptor "onPreviewSelectionClick()V" match the method's empty parameter list
 * and void return.
 */
internal class OnPreviewSelectionClickReference(viewModel: RecordDetailsViewModel) :
    FunctionReferenceImpl(0, viewModel, RecordDetailsViewModel::class.java, "onPreviewSelectionClick", "onPreviewSelectionClick()V", 0),
    Function0<Any?> {
    override fun invoke() {
        (receiver as RecordDetailsViewModel).onPreviewSelectionClick()
    }
}
