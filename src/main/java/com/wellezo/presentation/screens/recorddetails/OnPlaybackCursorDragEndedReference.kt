/*
 * Adapts onPlaybackCursorDragEnded of one RecordDetailsViewModel into a one-argument function
 * taking a Long position.
 */
package com.wellezo.presentation.screens.recorddetails

import kotlin.jvm.internal.FunctionReferenceImpl

internal class OnPlaybackCursorDragEndedReference(viewModel: RecordDetailsViewModel) :
    FunctionReferenceImpl(1, viewModel, RecordDetailsViewModel::class.java, "onPlaybackCursorDragEnded", "onPlaybackCursorDragEnded(J)V", 0),
    Function1<Long, Any?> {
    /**
     * The Long is passed through unchanged to the view model.
     */
    override fun invoke(positionMs: Long) {
        (receiver as RecordDetailsViewModel).onPlaybackCursorDragEnded(positionMs)
    }
}
