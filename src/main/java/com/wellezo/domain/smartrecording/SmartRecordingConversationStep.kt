/*
 * Result of one onVadFrame call. On the frame that ends a conversation, phase is already
 * LISTENING, but the elapsed time, wait limit and blip count still hold their pre-reset values.
 */
package com.wellezo.domain.smartrecording

data class SmartRecordingConversationStep(
    val event: SmartRecordingConversationEvent?,
    val phase: SmartRecordingConversationStateMachine.Phase,
    val isPcmConfirmedSpeech: Boolean,
    val confirmedSpeechResetReason: SmartRecordingConversationStateMachine.ConfirmedSpeechResetReason?,
    val enteredTrailing: Boolean,
    val elapsedSinceLastConfirmedSpeechMs: Long?,
    val configuredSpeechEndWaitMs: Long,
    val waitingRawVadBlipCount: Int,
)
