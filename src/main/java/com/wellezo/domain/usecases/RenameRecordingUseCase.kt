/*
 * Passes a recording id and new title straight to the history repository; the title is not trimmed
 * or checked here.
 */
package com.wellezo.domain.usecases

import com.wellezo.domain.repository.RecordingHistoryRepository
import javax.inject.Inject

class RenameRecordingUseCase @Inject constructor(
    private val recordingHistoryRepository: RecordingHistoryRepository
) {
    suspend operator fun invoke(recordingId: Long, title: String) {
        recordingHistoryRepository.updateRecordingTitle(recordingId, title)
    }
}
