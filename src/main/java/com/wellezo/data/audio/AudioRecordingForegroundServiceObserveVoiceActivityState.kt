/*
 * Collects the voice activity state flow and logs each state at debug level while the coroutine
 * runs.
 */
package com.wellezo.data.audio

import timber.log.Timber

internal suspend fun AudioRecordingForegroundService.observeVoiceActivityState() {
        voiceActivityRepository.voiceActivityState.collect { state ->
            Timber.d("Voice activity state: %s", state)
        }
    }
