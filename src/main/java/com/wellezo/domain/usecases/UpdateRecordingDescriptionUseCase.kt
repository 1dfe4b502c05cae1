/*
 * Updates a stored recording's description by passing the recording id and new text to the
 * injected recording history repository.
 */
package com.wellezo.domain.usecases

import com.wellezo.domain.repository.RecordingHistoryRepository
import javax.inject.Inject

class UpdateRecordingDescriptionUseCase @Inject constructor(
    private val recordingHistoryRepository: RecordingHistoryRepository
) {
    /**
     * The description is forwarded as given.
     */
    suspend operator fun invoke(recordingId: Long, description: String) {
        recordingHistoryRepository.updateRecordingDescription(
            id = recordingId,
            description = description
        )
    }
}
