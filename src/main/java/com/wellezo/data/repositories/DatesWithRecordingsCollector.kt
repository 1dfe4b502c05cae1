/*
 * Turns each emitted list of epoch-millisecond timestamps into the set of local calendar dates
 * they fall on in the given zone.
 */
package com.wellezo.data.repositories

import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.util.LinkedHashSet

import kotlinx.coroutines.flow.FlowCollector

class DatesWithRecordingsCollector(
    private val collector: FlowCollector<LinkedHashSet<LocalDate>>,
    private val zoneId: ZoneId
) : FlowCollector<List<Long>> {

    override suspend fun emit(value: List<Long>) {
        // Duplicate days collapse and first-seen order is kept: two timestamps on the same local
        // day add one date, and an empty list emits an empty set.
        val dates = linkedSetOf<LocalDate>()
        value.forEach { timestamp ->
            dates.add(Instant.ofEpochMilli(timestamp).atZone(zoneId).toLocalDate())
        }
        collector.emit(dates)
    }
}
