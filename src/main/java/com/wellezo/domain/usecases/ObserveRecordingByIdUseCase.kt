/*
 * Forwards a recording id to the history repository and returns its stream unchanged; an emission
 * of null is passed on to callers as is.
 */
package com.wellezo.domain.usecases

import com.wellezo.domain.entities.Recording
import com.wellezo.domain.repository.RecordingHistoryRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow

class ObserveRecordingByIdUseCase @Inject constructor(
    private val recordingHistoryRepository: RecordingHistoryRepository
) {
    operator fun invoke(id: Long): Flow<Recording?> =
        recordingHistoryRepository.observeRecordingById(id)
}
