/*
 * Declares a per-session recording buffer. A session starts from a pre-record snapshot and gains
 * samples through append. It ends when the caller takes the audio as a snapshot or as a stream,
 * and each take also clears the buffer.
 */
package com.wellezo.domain.audio

import com.wellezo.domain.model.PcmAudioSnapshot
import com.wellezo.domain.model.StreamedPcmAudio
import java.io.IOException

interface ConversationRecordingBuffer {
    fun beginSession(preRecordSnapshot: PcmAudioSnapshot)
    fun markConfirmedSpeechPosition()
    fun append(samples: ShortArray, offset: Int, count: Int)

    @Throws(IOException::class)
    fun takeSessionSnapshotAndClear(): PcmAudioSnapshot

    fun takeStreamedSessionAndClear(): StreamedPcmAudio

    @Throws(IOException::class)
    fun getSessionSnapshot(): PcmAudioSnapshot?

    val isSessionActive: Boolean
    fun clear()
}
