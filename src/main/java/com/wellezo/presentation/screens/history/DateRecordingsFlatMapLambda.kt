/*
 * Forwards every recordings list for one date from the use case flow into a caller-supplied
 * collector, suspending until that flow completes or the caller is cancelled.
 */
package com.wellezo.presentation.screens.history

import com.wellezo.domain.entities.Recording
import com.wellezo.domain.usecases.ObserveRecordingsByDateUseCase
import java.time.LocalDate
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

class DateRecordingsFlatMapLambda(
    private val observeRecordingsByDateUseCase: ObserveRecordingsByDateUseCase,
) {
    suspend operator fun invoke(collector: FlowCollector<List<Recording>>, date: LocalDate) {
        collector.emitAll(observeRecordingsByDateUseCase(date))
    }
}
