/*
 * Wraps a flow of database recording entities and maps each emitted list to domain recordings
 * while it is being collected. It produces exactly one output list for each upstream list.
 */
package com.wellezo.data.repositories

import com.wellezo.data.database.entity.RecordingEntity
import com.wellezo.data.database.mapper.toRecording
import com.wellezo.domain.entities.Recording

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

private class TrashedRecordingsFlow(
    private val upstream: Flow<List<RecordingEntity>>,
) : Flow<List<Recording>> {
    override suspend fun collect(collector: FlowCollector<List<Recording>>) {
        upstream.collect { entities ->
            collector.emit(entities.map { it.toRecording() })
        }
    }
}
