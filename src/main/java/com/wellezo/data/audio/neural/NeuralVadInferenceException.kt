package com.wellezo.data.audio.neural

/** Thrown when neural voice activity inference fails. */
internal class NeuralVadInferenceException(message: String, cause: Throwable) :
    IllegalStateException(message, cause)
