/*
 * Exposes onRenameClick of a given RecordDetailsViewModel as a zero-argument function value.
 */
package com.wellezo.presentation.screens.recorddetails

import kotlin.jvm.internal.FunctionReferenceImpl

internal class OnRenameClickReference(viewModel: RecordDetailsViewModel) :
    FunctionReferenceImpl(0, viewModel, RecordDetailsViewModel::class.java, "onRenameClick", "onRenameClick()V", 0),
    Function0<Any?> {
    /**
     * Calls through the receiver captured at construction.
     */
    override fun invoke() {
        (receiver as RecordDetailsViewModel).onRenameClick()
    }
}
