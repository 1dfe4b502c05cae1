/*
 * Forwards a date to the history repository and returns its stream of favorite recordings for that
 * date unchanged; no filtering or sorting happens here.
 */
package com.wellezo.domain.usecases

import com.wellezo.domain.entities.Recording
import com.wellezo.domain.repository.RecordingHistoryRepository
import java.time.LocalDate
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow

class ObserveFavoriteRecordingsByDateUseCase @Inject constructor(
    private val recordingHistoryRepository: RecordingHistoryRepository
) {
    operator fun invoke(date: LocalDate): Flow<List<Recording>> =
        recordingHistoryRepository.observeFavoriteRecordingsByDate(date)
}
