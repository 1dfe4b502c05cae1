package com.wellezo.data.storage

import com.wellezo.data.database.entity.RecordingEntity

/** The rows RecordingMigrationEngine publishes; the Int results are the number of rows changed. */
interface MigrationRecordStore {
    suspend fun read(id: Long): RecordingEntity?

    suspend fun publish(row: RecordingEntity, target: String, legacy: String?, hash: String?): Int

    suspend fun clearLegacy(row: RecordingEntity): Int

    suspend fun sourceReferences(source: String): Int
}
