/*
 * Bundles the conversation events from one detector call with a flag saying whether confirmed
 * speech was found.
 */
package com.wellezo.domain.audio

import com.wellezo.domain.smartrecording.SmartRecordingConversationEvent

data class VoiceActivityDetectionResult(
    val events: List<SmartRecordingConversationEvent>,
    val containsConfirmedSpeech: Boolean,
) {
    companion object {
        /**
         * A shared result with no events and no confirmed speech.
         */
        val Empty = VoiceActivityDetectionResult(
            events = emptyList(),
            containsConfirmedSpeech = false,
        )
    }
}
