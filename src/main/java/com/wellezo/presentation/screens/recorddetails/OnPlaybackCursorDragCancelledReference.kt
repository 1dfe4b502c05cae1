/*
 * Binds onPlaybackCursorDragCancelled of a given RecordDetailsViewModel into a zero-argument
 * function, so the view model method runs whenever the function is invoked.
 */
package com.wellezo.presentation.screens.recorddetails

import kotlin.jvm.internal.FunctionReferenceImpl

internal class OnPlaybackCursorDragCancelledReference(viewModel: RecordDetailsViewModel) :
    FunctionReferenceImpl(0, viewModel, RecordDetailsViewModel::class.java, "onPlaybackCursorDragCancelled", "onPlaybackCursorDragCancelled()V", 0),
    Function0<Any?> {
    /**
     * The cast always succeeds because the constructor only accepts a RecordDetailsViewModel as
     * the receiver.
     */
    override fun invoke() {
        (receiver as RecordDetailsViewModel).onPlaybackCursorDragCancelled()
    }
}
