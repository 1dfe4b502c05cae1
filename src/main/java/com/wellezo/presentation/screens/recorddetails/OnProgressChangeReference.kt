/*
 * Adapts onProgressChange of one RecordDetailsViewModel into a one-argument function taking a
 * Float.
 */
package com.wellezo.presentation.screens.recorddetails

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Arity 1 and the descriptor "onProgressChange(F)V" record the single float parameter.
 */
internal class OnProgressChangeReference(viewModel: RecordDetailsViewModel) :
    FunctionReferenceImpl(1, viewModel, RecordDetailsViewModel::class.java, "onProgressChange", "onProgressChange(F)V", 0),
    Function1<Float, Any?> {
    override fun invoke(positionSeconds: Float) {
        (receiver as RecordDetailsViewModel).onProgressChange(positionSeconds)
    }
}
