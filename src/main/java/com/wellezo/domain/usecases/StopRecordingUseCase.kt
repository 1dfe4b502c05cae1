/*
 * Asks the recording repository to stop recording; it takes no arguments and returns nothing.
 */
package com.wellezo.domain.usecases

import com.wellezo.domain.repository.RecordingRepository
import javax.inject.Inject

class StopRecordingUseCase @Inject constructor(
    private val recordingRepository: RecordingRepository
) {
    suspend operator fun invoke() {
        recordingRepository.stopRecording()
    }
}
