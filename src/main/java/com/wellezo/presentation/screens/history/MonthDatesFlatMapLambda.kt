/*
 * Observes recording dates over a three-month window around a given month, and forwards their
 * union to a caller-supplied collector.
 */
package com.wellezo.presentation.screens.history

import com.wellezo.domain.usecases.ObserveDatesWithRecordingsUseCase
import java.time.LocalDate
import java.time.YearMonth
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll

class MonthDatesFlatMapLambda(
    private val observeDatesWithRecordingsUseCase: ObserveDatesWithRecordingsUseCase,
) {
    // Emits the union of recording dates for the previous, current and next month.
    suspend operator fun invoke(collector: FlowCollector<Set<LocalDate>>, month: YearMonth) {
        // combine emits only after each of the three flows has emitted once, then re-emits on any
        // change. For March it merges February, March and April, and a date in more than one set
        // appears once.
        collector.emitAll(
            combine(
                observeDatesWithRecordingsUseCase(month.minusMonths(1)),
                observeDatesWithRecordingsUseCase(month),
                observeDatesWithRecordingsUseCase(month.plusMonths(1)),
            ) { previous, current, next ->
                previous + current + next
            },
        )
    }
}
