/*
 * Stores each set of dates that have recordings on the view model, then has the view model check
 * the selected date against that same set.
 */
package com.wellezo.presentation.screens.history

import java.time.LocalDate
import kotlinx.coroutines.flow.FlowCollector

class DatesWithRecordingsCollector(
    private val viewModel: HistoryViewModel,
) : FlowCollector<Set<LocalDate>> {
    override suspend fun emit(datesWithRecordings: Set<LocalDate>) {
        viewModel.datesWithRecordings.value = datesWithRecordings
        viewModel.ensureSelectedDateHasRecordings(datesWithRecordings)
    }
}
