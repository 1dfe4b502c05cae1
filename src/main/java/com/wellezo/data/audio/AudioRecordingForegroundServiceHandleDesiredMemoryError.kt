/*
 * Logs a failure from the desired memory source and requests a deliberate stop.
 */
package com.wellezo.data.audio

import timber.log.Timber
import java.util.concurrent.CancellationException

internal fun AudioRecordingForegroundService.handleDesiredMemoryError(error: Throwable) {
        // Rethrown so that coroutine cancellation still propagates.
        if (error is CancellationException) throw error
        Timber.e(error, "Recording intent is unavailable; finalizing capture safely")
        requestDeliberateStop()
    }
