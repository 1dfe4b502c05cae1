/*
 * Wraps one WebRTC voice detector behind a lock, so configure, isSpeech and close can run on
 * different threads. Calling configure again closes the current detector before building the new
 * one. isSpeech converts each 16-bit frame to little-endian bytes and returns false before
 * configure has run or after close.
 */
package com.wellezo.data.audio

import com.wellezo.domain.model.RecordingSensitivity
import com.wellezo.domain.smartrecording.toVadSensitivityProfile
import com.konovalov.vad.webrtc.VadWebRTC
import com.konovalov.vad.webrtc.config.FrameSize
import com.konovalov.vad.webrtc.config.SampleRate
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class WebRtcVadEngine @Inject constructor() {
    private var vad: VadWebRTC? = null
    private val lock = Any()

    fun configure(sensitivity: RecordingSensitivity) {
        synchronized(lock) {
            val profile = sensitivity.toVadSensitivityProfile()
            vad?.close()
            vad = VadWebRTC(
                sampleRate = SampleRate.SAMPLE_RATE_16K,
                frameSize = FrameSize.FRAME_SIZE_320,
                mode = sensitivity.toWebRtcMode(),
                silenceDurationMs = profile.webRtcSilenceDurationMs,
                speechDurationMs = profile.webRtcSpeechDurationMs
            )
        }
    }

    fun isSpeech(frame: ShortArray): Boolean = synchronized(lock) {
        vad?.isSpeech(frame.toLittleEndianByteArray()) == true
    }

    fun close() {
        synchronized(lock) {
            vad?.close()
            vad = null
        }
    }

    companion object {
        /**
         * Matches FRAME_SIZE_320 at 16 kHz, which is 20 ms of audio per frame.
         */
        const val FRAME_SIZE_SAMPLES = 320
    }
}
