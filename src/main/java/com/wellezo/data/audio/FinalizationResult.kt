package com.wellezo.data.audio

/**
 * Being private at top level, this class is visible only inside this file.
 */
private data class FinalizationResult(
    val hadActiveConversation: Boolean,
    val persistence: ConversationPersistenceSummary,
    val finalizationFailed: Boolean
)
