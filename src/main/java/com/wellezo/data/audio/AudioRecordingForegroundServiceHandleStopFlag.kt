/*
 * Requests a deliberate stop when the flag is true; false is ignored.
 */
package com.wellezo.data.audio

internal fun AudioRecordingForegroundService.handleStopFlag(shouldStop: Boolean) {
        if (shouldStop) {
            requestDeliberateStop()
        }
    }
