/*
 * Returns the recording repository's isRecordingActive flow as is, adding no mapping, filtering or
 * state of its own.
 */
package com.wellezo.domain.usecases

import com.wellezo.domain.repository.RecordingRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow

class ObserveRecordingActiveUseCase @Inject constructor(
    private val recordingRepository: RecordingRepository
) {
    operator fun invoke(): Flow<Boolean> = recordingRepository.isRecordingActive
}
