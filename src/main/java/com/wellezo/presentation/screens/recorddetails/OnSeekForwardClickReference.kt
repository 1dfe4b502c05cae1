/*
 * Ties a RecordDetailsViewModel to its onSeekForwardClick method as a function taking no
 * arguments.
 */
package com.wellezo.presentation.screens.recorddetails

import kotlin.jvm.internal.FunctionReferenceImpl

internal class OnSeekForwardClickReference(viewModel: RecordDetailsViewModel) :
    FunctionReferenceImpl(0, viewModel, RecordDetailsViewModel::class.java, "onSeekForwardClick", "onSeekForwardClick()V", 0),
    Function0<Any?> {
    /**
     * Forwards each invocation to the captured view model.
     */
    override fun invoke() {
        (receiver as RecordDetailsViewModel).onSeekForwardClick()
    }
}
