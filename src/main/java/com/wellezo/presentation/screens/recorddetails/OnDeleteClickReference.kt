/*
 * Exposes RecordDetailsViewModel.onDeleteClick as a no-argument function bound to one view model
 * instance.
 */
package com.wellezo.presentation.screens.recorddetails

import kotlin.jvm.internal.FunctionReferenceImpl

internal class OnDeleteClickReference(viewModel: RecordDetailsViewModel) :
    FunctionReferenceImpl(0, viewModel, RecordDetailsViewModel::class.java, "onDeleteClick", "onDeleteClick()V", 0),
    Function0<Any?> {
    /**
     * Casts the stored receiver back to the view model before calling it.
     */
    override fun invoke() {
        (receiver as RecordDetailsViewModel).onDeleteClick()
    }
}
