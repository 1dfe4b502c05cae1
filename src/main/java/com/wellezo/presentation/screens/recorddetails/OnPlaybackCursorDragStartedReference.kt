/*
 * Packages a RecordDetailsViewModel with its onPlaybackCursorDragStarted method as a parameterless
 * callable.
 */
package com.wellezo.presentation.screens.recorddetails

import kotlin.jvm.internal.FunctionReferenceImpl

internal class OnPlaybackCursorDragStartedReference(viewModel: RecordDetailsViewModel) :
    FunctionReferenceImpl(0, viewModel, RecordDetailsViewModel::class.java, "onPlaybackCursorDragStarted", "onPlaybackCursorDragStarted()V", 0),
    Function0<Any?> {
    /**
     * Forwards to the view model held as this reference's receiver.
     */
    override fun invoke() {
        (receiver as RecordDetailsViewModel).onPlaybackCursorDragStarted()
    }
}
