package com.wellezo.data.audio

// Stops the service unless it is already destroyed or a restart is queued; the session completes either way.
internal fun AudioRecordingForegroundService.finishOwnedServiceStop() {
    // The finally block completes the session even when stopSelf throws.
    try {
        // A queued restart must keep the service alive, so it is not stopped.
        if (!serviceDestroyed.get() && !restartQueued.get()) stopSelf()
    } finally {
        session.complete()
    }
}
