/*
 * Holds the counts of conversations queued, saved and failed during persistence.
 */
package com.wellezo.data.audio

data class ConversationPersistenceSummary(
    val queuedCount: Int,
    val savedCount: Int,
    val failedCount: Int,
)
