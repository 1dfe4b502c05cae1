/*
 * Wraps a RecordDetailsViewModel so that calling it with no arguments runs that instance's
 * onDescriptionClick.
 */
package com.wellezo.presentation.screens.recorddetails

import kotlin.jvm.internal.FunctionReferenceImpl

internal class OnDescriptionClickReference(viewModel: RecordDetailsViewModel) :
    FunctionReferenceImpl(0, viewModel, RecordDetailsViewModel::class.java, "onDescriptionClick", "onDescriptionClick()V", 0),
    Function0<Any?> {
    /**
     * The receiver handed to the superclass is the bound view model.
     */
    override fun invoke() {
        (receiver as RecordDetailsViewModel).onDescriptionClick()
    }
}
