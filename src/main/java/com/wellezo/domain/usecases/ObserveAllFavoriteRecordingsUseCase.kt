/*
 * Exposes the repository's stream of all favorite recordings as an injectable callable, returning
 * that flow with nothing added or filtered.
 */
package com.wellezo.domain.usecases

import com.wellezo.domain.entities.Recording
import com.wellezo.domain.repository.RecordingHistoryRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow

class ObserveAllFavoriteRecordingsUseCase @Inject constructor(
    private val recordingHistoryRepository: RecordingHistoryRepository
) {
    operator fun invoke(): Flow<List<Recording>> = recordingHistoryRepository.observeAllFavoriteRecordings()
}
