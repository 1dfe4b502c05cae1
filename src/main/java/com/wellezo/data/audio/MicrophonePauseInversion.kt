package com.wellezo.data.audio

/**
 * Predicate that holds while the given flag is false.
 */
internal val microphonePauseInversion: suspend (Boolean) -> Boolean = { !it }
