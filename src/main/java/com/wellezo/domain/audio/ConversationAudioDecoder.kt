/*
 * Declares a suspending operation that turns a stored audio file path into an in-memory PCM
 * snapshot.
 */
package com.wellezo.domain.audio

import com.wellezo.domain.model.PcmAudioSnapshot

interface ConversationAudioDecoder {
    suspend fun decode(filePath: String): PcmAudioSnapshot
}
