package com.wellezo.data.audio

import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import timber.log.Timber

/**
 * Observes the recording-mode and speech-end wait settings and stores them on the capturer.
 */
internal suspend fun MicrophoneAudioCapturer.observeRecordingMode() {
    // Pairing both values makes distinctUntilChanged skip emissions where neither changed.
    settingsRepository.settings
        .map { it.recordingMode to it.speechEndWaitSeconds }
        .distinctUntilChanged()
        .catch { e ->
            // Preserve cancellation.
            if (e is CancellationException) throw e
            // A failure is only logged; the flow then completes, so later settings changes are no
            // longer applied.
            Timber.e(e, "Recording mode observation failed")
        }
        .collect { (mode, wait) ->
            silenceEndWaitSeconds = wait
            requestedMode = mode
        }
}
