/*
 * Cold flow that converts timestamp lists from the source into date sets; each collect call starts
 * a fresh source collection using the stored zone.
 */
package com.wellezo.data.repositories

import java.time.LocalDate
import java.time.ZoneId
import java.util.LinkedHashSet

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class DatesWithRecordingsFlow(
    private val source: Flow<List<Long>>,
    private val zoneId: ZoneId
) : Flow<LinkedHashSet<LocalDate>> {

    override suspend fun collect(collector: FlowCollector<LinkedHashSet<LocalDate>>) {
        source.collect(DatesWithRecordingsCollector(collector, zoneId))
    }
}
