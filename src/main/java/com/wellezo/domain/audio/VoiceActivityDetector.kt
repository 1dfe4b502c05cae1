/*
 * Declares a frame-by-frame voice detector with start, stop and playback-reset hooks.
 */
package com.wellezo.domain.audio

interface VoiceActivityDetector {
    suspend fun start()
    fun stop(): VoiceActivityDetectionResult
    fun process(samples: ShortArray, offset: Int, count: Int): VoiceActivityDetectionResult
    fun resetConversationStateForPlayback()
}
