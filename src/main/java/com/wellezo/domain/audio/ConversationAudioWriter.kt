/*
 * Declares how PCM audio is saved as a conversation recording and deleted again, with the start
 * time passed alongside the audio.
 */
package com.wellezo.domain.audio

import com.wellezo.domain.model.PcmAudioSnapshot
import com.wellezo.domain.model.SavedConversationAudio
import com.wellezo.domain.model.StreamedPcmAudio

interface ConversationAudioWriter {
    suspend fun write(
        snapshot: PcmAudioSnapshot,
        startedAtEpochMillis: Long,
    ): SavedConversationAudio

    /**
     * Unless an implementation overrides it, this overload throws IllegalStateException through
     * error(), so only writers that support streamed input may be given a StreamedPcmAudio.
     */
    suspend fun write(
        source: StreamedPcmAudio,
        startedAtEpochMillis: Long,
    ): SavedConversationAudio = error("Streamed PCM is not supported by this writer")
    suspend fun delete(filePath: String)
}
