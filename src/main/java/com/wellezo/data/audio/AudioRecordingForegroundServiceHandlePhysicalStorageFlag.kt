/*
 * Requests a critical pause for physical storage only when storage reports full; false does
 * nothing.
 */
package com.wellezo.data.audio

internal suspend fun AudioRecordingForegroundService.handlePhysicalStorageFlag(isFull: Boolean) {
        if (isFull) {
            requestCriticalPause(CriticalPauseReason.PHYSICAL_STORAGE)
        }
    }
