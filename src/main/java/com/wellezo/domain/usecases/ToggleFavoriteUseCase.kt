/*
 * Flips a recording's favorite flag in the direction given by the caller's isCurrentlyFavorite,
 * not by stored state; only adding a favorite consults the entitlement snapshot and the stored
 * favorite count.
 */
package com.wellezo.domain.usecases

import com.wellezo.domain.model.ToggleFavoriteResult
import com.wellezo.domain.repository.EntitlementRepository
import com.wellezo.domain.repository.RecordingHistoryRepository
import javax.inject.Inject

class ToggleFavoriteUseCase @Inject constructor(
    private val recordingHistoryRepository: RecordingHistoryRepository,
    private val entitlementRepository: EntitlementRepository
) {
    suspend operator fun invoke(
        recordingId: Long,
        isCurrentlyFavorite: Boolean
    ): ToggleFavoriteResult {
        // Removal skips the entitlement check, so it succeeds even when the user is over the
        // limit.
        if (isCurrentlyFavorite) {
            recordingHistoryRepository.setRecordingFavorite(
                id = recordingId,
                isFavorite = false
            )
            return ToggleFavoriteResult.Success
        }

        val snapshot = entitlementRepository.current()
        // The count is read before the write, and a false canAddFavorite leaves storage untouched.
        val currentFavoritesCount = recordingHistoryRepository.getFavoriteCount()
        if (!snapshot.canAddFavorite(currentFavoritesCount)) {
            return ToggleFavoriteResult.FavoriteLimitReached
        }

        recordingHistoryRepository.setRecordingFavorite(
            id = recordingId,
            isFavorite = true
        )
        return ToggleFavoriteResult.Success
    }
}
