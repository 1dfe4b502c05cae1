/*
 * Binds onSaveClick of one RecordDetailsViewModel into a parameterless callable.
 */
package com.wellezo.presentation.screens.recorddetails

import kotlin.jvm.internal.FunctionReferenceImpl

internal class OnSaveClickReference(viewModel: RecordDetailsViewModel) :
    FunctionReferenceImpl(0, viewModel, RecordDetailsViewModel::class.java, "onSaveClick", "onSaveClick()V", 0),
    Function0<Any?> {
    /**
     * Each call forwards to that view model's onSaveClick.
     */
    override fun invoke() {
        (receiver as RecordDetailsViewModel).onSaveClick()
    }
}
