/*
 * Declares the contract for recording conversations. Callers observe progress through a StateFlow,
 * start and end a session, save audio from either an in-memory PCM snapshot or a streamed source,
 * and reset. Only snapshot saving is required, because the streamed overloads have defaults.
 */
package com.wellezo.domain.repository

import com.wellezo.domain.model.ConversationRecordingState
import com.wellezo.domain.model.PcmAudioSnapshot
import com.wellezo.domain.model.RecordingMode
import com.wellezo.domain.model.StreamedPcmAudio
import kotlinx.coroutines.flow.StateFlow

interface ConversationRecordingRepository {
    val conversationRecordingState: StateFlow<ConversationRecordingState>

    fun startConversationRecording()

    suspend fun endConversationRecording()

    suspend fun saveConversation(
        snapshot: PcmAudioSnapshot,
        startedAtEpochMillis: Long,
    )

    /**
     * By default recordingMode is ignored and the call goes to the two-argument overload, so an
     * implementation that accepts streams only has to override one of them.
     */
    suspend fun saveConversation(
        source: StreamedPcmAudio,
        startedAtEpochMillis: Long,
        recordingMode: RecordingMode?,
    ) = saveConversation(source, startedAtEpochMillis)

    /**
     * discard() runs before error(...) throws IllegalStateException, so the source is discarded
     * even when the save fails.
     */
    suspend fun saveConversation(
        source: StreamedPcmAudio,
        startedAtEpochMillis: Long,
    ) {
        source.discard()
        error("Streamed PCM is not supported by this repository")
    }

    suspend fun reset(saveActiveSession: Boolean = true)
}
