/*
 * Maps recording sensitivity to a WebRTC aggressiveness mode and packs 16-bit PCM samples into
 * bytes, low byte first.
 */
@file:JvmName("WebRtcVadEngineKt")

package com.wellezo.data.audio

import com.wellezo.domain.model.RecordingSensitivity
import com.konovalov.vad.webrtc.config.Mode

internal fun RecordingSensitivity.toWebRtcMode(): Mode = when (this) {
    RecordingSensitivity.VOICE_ONLY -> Mode.AGGRESSIVE
    RecordingSensitivity.NORMAL -> Mode.AGGRESSIVE
    // Only MAXIMUM gets the less aggressive NORMAL mode.
    RecordingSensitivity.MAXIMUM -> Mode.NORMAL
}

internal fun ShortArray.toLittleEndianByteArray(): ByteArray =
    ByteArray(size * Short.SIZE_BYTES).also { bytes ->
        forEachIndexed { index, sample ->
            val offset = index * Short.SIZE_BYTES
            val value = sample.toInt()
            bytes[offset] = (value and 0xFF).toByte()
            // For example, sample -2 (0xFFFE) is written as 0xFE, then 0xFF.
            bytes[offset + 1] = ((value shr 8) and 0xFF).toByte()
        }
    }
