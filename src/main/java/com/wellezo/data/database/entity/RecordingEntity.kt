package com.wellezo.data.database.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One saved recording. A null recordingMode counts toward the smart quota; a non-null deletedAt
 * means the row is in trash, with deletionReason naming a RecordingDeletionReason. After a move to
 * shared storage, legacySourcePath keeps the private file until it is confirmed by storageSha256.
 */
@Entity(tableName = "recordings")
data class RecordingEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    val title: String,
    val filePath: String,
    val startedAtEpochMillis: Long,
    val endedAtEpochMillis: Long,
    val durationMs: Long,
    val fileSizeBytes: Long,
    val isFavorite: Boolean = false,
    val description: String = "",
    val recordingMode: String? = null,
    val isUnassignedFromHourGroup: Boolean = false,
    val deletedAt: Long? = null,
    val deletionReason: String? = null,
    val legacySourcePath: String? = null,
    val storageSha256: String? = null,
)
