/*
 * Turns a RecordDetailsViewModel's onExportClick into a zero-argument callback tied to that
 * instance.
 */
package com.wellezo.presentation.screens.recorddetails

import kotlin.jvm.internal.FunctionReferenceImpl

internal class OnExportClickReference(viewModel: RecordDetailsViewModel) :
    FunctionReferenceImpl(0, viewModel, RecordDetailsViewModel::class.java, "onExportClick", "onExportClick()V", 0),
    Function0<Any?> {
    /**
     * Calls onExportClick on the view model captured at construction.
     */
    override fun invoke() {
        (receiver as RecordDetailsViewModel).onExportClick()
    }
}
