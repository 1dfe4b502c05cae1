/*
 * Bundles one RecordDetailsViewModel with its onPlayPauseClick method as a callable taking no
 * arguments.
 */
package com.wellezo.presentation.screens.recorddetails

import kotlin.jvm.internal.FunctionReferenceImpl

internal class OnPlayPauseClickReference(viewModel: RecordDetailsViewModel) :
    FunctionReferenceImpl(0, viewModel, RecordDetailsViewModel::class.java, "onPlayPauseClick", "onPlayPauseClick()V", 0),
    Function0<Any?> {
    /**
     * Each invocation forwards to the captured view model.
     */
    override fun invoke() {
        (receiver as RecordDetailsViewModel).onPlayPauseClick()
    }
}
