/*
 * Records the recorder's state at one moment and judges its health against a 3-second read
 * heartbeat.
 */
package com.wellezo.data.audio

const val CAPTURE_HEARTBEAT_TIMEOUT_MS = 3_000L

data class CaptureHealthSnapshot(
    val captureJobActive: Boolean,
    val recorderInitialized: Boolean,
    val recorderRecording: Boolean,
    val lastSuccessfulReadElapsedRealtime: Long,
    val playbackGated: Boolean,
    val systemAudioGated: Boolean = false
) {
    /**
     * Gated playback or system audio counts as healthy without recent reads; otherwise a read at
     * 10000 is stale when now is 13001.
     */
    fun isHealthy(nowElapsedRealtime: Long): Boolean =
        captureJobActive && recorderInitialized &&
            (playbackGated || systemAudioGated || (
                recorderRecording &&
                    lastSuccessfulReadElapsedRealtime > 0L &&
                    nowElapsedRealtime - lastSuccessfulReadElapsedRealtime <= CAPTURE_HEARTBEAT_TIMEOUT_MS
            ))
}
