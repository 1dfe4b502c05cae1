/*
 * Tests whether a recording belongs to an hour folder. It must not be unassigned from hour
 * grouping, must start on the given date in the given zone, and its start hour must be in the set.
 */
package com.wellezo.domain.history

import com.wellezo.domain.entities.Recording
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId

object HourFolderPolicy {
    fun contains(
        recording: Recording,
        date: LocalDate,
        hours: Set<Int>,
        zone: ZoneId
    ): Boolean {
        val started = Instant.ofEpochMilli(recording.startedAtEpochMillis).atZone(zone)
        return !recording.isUnassignedFromHourGroup &&
            started.toLocalDate() == date &&
            started.hour in hours
    }
}
