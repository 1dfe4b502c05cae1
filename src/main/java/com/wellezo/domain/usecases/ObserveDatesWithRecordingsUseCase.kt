/*
 * Forwards a YearMonth to the history repository and returns its stream of date sets unchanged;
 * being a Set, each emission holds any date at most once.
 */
package com.wellezo.domain.usecases

import com.wellezo.domain.repository.RecordingHistoryRepository
import java.time.LocalDate
import java.time.YearMonth
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow

class ObserveDatesWithRecordingsUseCase @Inject constructor(
    private val recordingHistoryRepository: RecordingHistoryRepository
) {
    operator fun invoke(yearMonth: YearMonth): Flow<Set<LocalDate>> =
        recordingHistoryRepository.observeDatesWithRecordings(yearMonth)
}
