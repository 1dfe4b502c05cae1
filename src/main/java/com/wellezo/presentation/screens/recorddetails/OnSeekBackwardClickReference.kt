/*
 * Ties a RecordDetailsViewModel to its onSeekBackwardClick method as a function taking no
 * arguments.
 */
package com.wellezo.presentation.screens.recorddetails

import kotlin.jvm.internal.FunctionReferenceImpl

internal class OnSeekBackwardClickReference(viewModel: RecordDetailsViewModel) :
    FunctionReferenceImpl(0, viewModel, RecordDetailsViewModel::class.java, "onSeekBackwardClick", "onSeekBackwardClick()V", 0),
    Function0<Any?> {
    /**
     * The receiver cast cannot fail, since the constructor only takes that view model.
     */
    override fun invoke() {
        (receiver as RecordDetailsViewModel).onSeekBackwardClick()
    }
}
