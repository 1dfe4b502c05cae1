/*
 * Forwards a nullable entity as a nullable domain recording; a null input is emitted as null
 * without calling toRecording.
 */
package com.wellezo.data.repositories

import com.wellezo.data.database.entity.RecordingEntity
import com.wellezo.data.database.mapper.toRecording
import com.wellezo.domain.entities.Recording

import kotlinx.coroutines.flow.FlowCollector

class RecordingByIdCollector(
    private val collector: FlowCollector<Recording?>
) : FlowCollector<RecordingEntity?> {

    override suspend fun emit(value: RecordingEntity?) {
        collector.emit(value?.toRecording())
    }
}
