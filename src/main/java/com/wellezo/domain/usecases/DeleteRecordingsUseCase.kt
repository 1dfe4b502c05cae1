/*
 * Deletes recordings by id, forwarding the whole collection to the history repository in one call.
 */
package com.wellezo.domain.usecases

import com.wellezo.domain.repository.RecordingHistoryRepository

import javax.inject.Inject

class DeleteRecordingsUseCase @Inject constructor(
    private val recordingHistoryRepository: RecordingHistoryRepository,
) {
    suspend operator fun invoke(ids: Collection<Long>) {
        recordingHistoryRepository.deleteRecordings(ids)
    }
}
