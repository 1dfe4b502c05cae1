/*
 * Read-only snapshot of the conversation state machine for diagnostics: its phase, speech timing
 * against the configured end wait, and optional trailing and hard-deadline timings that default to
 * null.
 */
package com.wellezo.domain.smartrecording

data class ConversationStateMachineDiagnostics(
    val phase: SmartRecordingConversationStateMachine.Phase,
    val lastConfirmedSpeechElapsedMs: Long?,
    val elapsedSinceLastConfirmedSpeechMs: Long?,
    val configuredSpeechEndWaitMs: Long,
    val consecutiveConfirmedSpeechMs: Long,
    val automaticTimeoutCondition: Boolean,
    val trailingStartedElapsedMs: Long? = null,
    val trailingDeadlineElapsedMs: Long? = null,
    val msUntilHardDeadline: Long? = null
)
