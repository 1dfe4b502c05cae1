/*
 * Adapts a downstream collector of domain recordings to accept lists of database entities, mapping
 * each element with toRecording before forwarding the whole list.
 */
package com.wellezo.data.repositories

import com.wellezo.data.database.entity.RecordingEntity
import com.wellezo.data.database.mapper.toRecording
import com.wellezo.domain.entities.Recording

import kotlinx.coroutines.flow.FlowCollector

class AllFavoriteRecordingsCollector(
    private val collector: FlowCollector<List<Recording>>
) : FlowCollector<List<RecordingEntity>> {

    override suspend fun emit(value: List<RecordingEntity>) {
        collector.emit(value.map(RecordingEntity::toRecording))
    }
}
