/*
 * Wraps an entity-list flow so that each collect call subscribes to the source through
 * AllFavoriteRecordingsCollector and receives mapped domain lists instead.
 */
package com.wellezo.data.repositories

import com.wellezo.data.database.entity.RecordingEntity
import com.wellezo.domain.entities.Recording

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class AllFavoriteRecordingsFlow(
    private val source: Flow<List<RecordingEntity>>
) : Flow<List<Recording>> {

    override suspend fun collect(collector: FlowCollector<List<Recording>>) {
        source.collect(AllFavoriteRecordingsCollector(collector))
    }
}
