/*
 * Carries one VAD frame's outcome: the optional conversation event, whether the frame was
 * confirmed speech, and the derived voice activity state.
 */
package com.wellezo.data.audio

import com.wellezo.domain.model.VoiceActivityState
import com.wellezo.domain.smartrecording.SmartRecordingConversationEvent

data class SmartRecordingFrameResult(
    val event: SmartRecordingConversationEvent?,
    val isConfirmedSpeech: Boolean,
    val voiceActivityState: VoiceActivityState
)
