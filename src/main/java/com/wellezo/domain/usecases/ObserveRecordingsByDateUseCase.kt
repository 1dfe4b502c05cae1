/*
 * Forwards a date to the history repository and returns its stream of that date's recordings
 * unchanged, with no favorite filter applied, unlike the favorites-by-date use case.
 */
package com.wellezo.domain.usecases

import com.wellezo.domain.entities.Recording
import com.wellezo.domain.repository.RecordingHistoryRepository
import java.time.LocalDate
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow

class ObserveRecordingsByDateUseCase @Inject constructor(
    private val recordingHistoryRepository: RecordingHistoryRepository
) {
    operator fun invoke(date: LocalDate): Flow<List<Recording>> =
        recordingHistoryRepository.observeRecordingsByDate(date)
}
