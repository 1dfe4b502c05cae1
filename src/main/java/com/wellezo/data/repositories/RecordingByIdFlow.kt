/*
 * Exposes a nullable entity flow as a nullable recording flow, mapping every emission through
 * RecordingByIdCollector once collected.
 */
package com.wellezo.data.repositories

import com.wellezo.data.database.entity.RecordingEntity
import com.wellezo.domain.entities.Recording

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class RecordingByIdFlow(
    private val source: Flow<RecordingEntity?>
) : Flow<Recording?> {

    override suspend fun collect(collector: FlowCollector<Recording?>) {
        source.collect(RecordingByIdCollector(collector))
    }
}
