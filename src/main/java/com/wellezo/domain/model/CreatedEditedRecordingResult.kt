/*
 * Result of creating an edited recording: the new id plus saved audio, or a premium-required
 * marker.
 */
package com.wellezo.domain.model

sealed interface CreatedEditedRecordingResult {
    data class Success(
        val createdRecordingId: Long,
        val audio: SavedConversationAudio,
    ) : CreatedEditedRecordingResult

    data object RequiresPremium : CreatedEditedRecordingResult
}
