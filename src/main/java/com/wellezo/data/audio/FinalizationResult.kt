package com.wellezo.data.audio

/**
 * What one owned finalization drained: whether a conversation was open, the persistence counts and
 * whether any step failed.
 */
internal data class FinalizationResult(
    val hadActiveConversation: Boolean,
    val persistence: ConversationPersistenceSummary,
    val finalizationFailed: Boolean
)
