package com.wellezo.data.audio.neural

/** Raised when the neural VAD model cannot be loaded or its contract is not satisfied. */
class NeuralVadInitializationException(
    message: String,
    cause: Throwable? = null,
) : IllegalStateException(message, cause)
