/*
 * Starts recording through the recording repository, forwarding the given start reason.
 */
package com.wellezo.domain.usecases

import com.wellezo.domain.audio.RecordingStartReason
import com.wellezo.domain.repository.RecordingRepository
import javax.inject.Inject

class StartRecordingUseCase @Inject constructor(
    private val recordingRepository: RecordingRepository
) {
    /**
     * Callers that pass no reason get RecordingStartReason.USER by default.
     */
    suspend operator fun invoke(
        reason: RecordingStartReason = RecordingStartReason.USER
    ) {
        recordingRepository.startRecording(reason)
    }
}
