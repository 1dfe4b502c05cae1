package com.wellezo.data.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.wellezo.data.database.entity.RecordingEntity
import kotlinx.coroutines.flow.Flow

/**
 * Date, favorite and used-storage queries see only live rows (deletedAt IS NULL), except where a
 * method says it includes trash; lookups by id or path see every row. Ranges are
 * [startedAtMillis, endedAtExclusiveMillis) on startedAtEpochMillis.
 */
@Dao
interface RecordingDao {
    @Insert
    suspend fun insert(recording: RecordingEntity): Long

    @Update
    suspend fun update(recording: RecordingEntity)

    @Query("DELETE FROM recordings WHERE id = :id")
    suspend fun deleteById(id: Long)

    @Query("SELECT * FROM recordings WHERE id IN (:ids)")
    suspend fun getByIds(ids: List<Long>): List<RecordingEntity>

    @Query("SELECT * FROM recordings WHERE filePath = :filePath LIMIT 1")
    suspend fun getByFilePath(filePath: String): RecordingEntity?

    @Query(
        "SELECT * FROM recordings WHERE deletedAt IS NULL AND startedAtEpochMillis >= :startedAtMillis " +
            "AND startedAtEpochMillis < :endedAtExclusiveMillis ORDER BY startedAtEpochMillis ASC",
    )
    suspend fun getByDate(startedAtMillis: Long, endedAtExclusiveMillis: Long): List<RecordingEntity>

    /** Includes trashed rows. */
    @Query("SELECT * FROM recordings ORDER BY startedAtEpochMillis ASC, id ASC")
    suspend fun getAllOrderedOldestFirst(): List<RecordingEntity>

    @Query("SELECT * FROM recordings WHERE deletedAt IS NOT NULL ORDER BY deletedAt DESC")
    suspend fun getTrashed(): List<RecordingEntity>

    @Query(
        "SELECT * FROM recordings WHERE deletedAt IS NULL AND startedAtEpochMillis >= :startedAtMillis " +
            "AND startedAtEpochMillis < :endedAtExclusiveMillis ORDER BY startedAtEpochMillis ASC",
    )
    fun observeByDate(startedAtMillis: Long, endedAtExclusiveMillis: Long): Flow<List<RecordingEntity>>

    @Query(
        "SELECT * FROM recordings WHERE deletedAt IS NULL AND isFavorite = 1 " +
            "AND startedAtEpochMillis >= :startedAtMillis AND startedAtEpochMillis < :endedAtExclusiveMillis " +
            "ORDER BY startedAtEpochMillis ASC",
    )
    fun observeFavoritesByDate(startedAtMillis: Long, endedAtExclusiveMillis: Long): Flow<List<RecordingEntity>>

    /** Newest first, the order FavoritesDisplayPolicy expects. */
    @Query("SELECT * FROM recordings WHERE deletedAt IS NULL AND isFavorite = 1 ORDER BY startedAtEpochMillis DESC")
    fun observeAllFavorites(): Flow<List<RecordingEntity>>

    @Query(
        "SELECT startedAtEpochMillis FROM recordings WHERE deletedAt IS NULL " +
            "AND startedAtEpochMillis >= :startedAtMillis AND startedAtEpochMillis < :endedAtExclusiveMillis",
    )
    fun observeStartedAtInRange(startedAtMillis: Long, endedAtExclusiveMillis: Long): Flow<List<Long>>

    @Query("SELECT * FROM recordings WHERE id = :id")
    fun observeById(id: Long): Flow<RecordingEntity?>

    @Query("SELECT * FROM recordings WHERE deletedAt IS NOT NULL ORDER BY deletedAt DESC")
    fun observeTrashed(): Flow<List<RecordingEntity>>

    /** Includes trashed rows, which still take space. */
    @Query("SELECT COALESCE(SUM(fileSizeBytes), 0) FROM recordings")
    fun observeUsedStorageBytes(): Flow<Long>

    @Query("SELECT COUNT(*) FROM recordings WHERE deletedAt IS NULL AND isFavorite = 1")
    suspend fun countFavorites(): Int

    /** Includes trashed rows, which still take space. */
    @Query("SELECT COALESCE(SUM(fileSizeBytes), 0) FROM recordings")
    suspend fun getUsedStorageBytes(): Long

    /** Rows of no stored mode count toward the smart quota too. */
    @Query("SELECT COALESCE(SUM(fileSizeBytes), 0) FROM recordings WHERE recordingMode IS NULL OR recordingMode != :unlimitedMode")
    suspend fun getSmartQuotaUsedBytes(unlimitedMode: String): Long

    @Query("UPDATE recordings SET isFavorite = :isFavorite WHERE id = :id")
    suspend fun updateFavoriteStatus(id: Long, isFavorite: Boolean)

    @Query("UPDATE recordings SET title = :title WHERE id = :id")
    suspend fun updateTitle(id: Long, title: String)

    @Query("UPDATE recordings SET description = :description WHERE id = :id")
    suspend fun updateDescription(id: Long, description: String)

    @Query("UPDATE recordings SET deletedAt = :deletedAt, deletionReason = :reason WHERE id IN (:ids)")
    suspend fun moveToTrash(ids: List<Long>, deletedAt: Long, reason: String)

    @Query("UPDATE recordings SET deletedAt = NULL, deletionReason = NULL WHERE id IN (:ids)")
    suspend fun restoreFromTrash(ids: List<Long>)

    /** Returns the number of rows changed: 1 only while the row still has oldPath. */
    @Query(
        "UPDATE recordings SET filePath = :newPath, deletedAt = :deletedAt, deletionReason = :reason " +
            "WHERE id = :id AND filePath = :oldPath",
    )
    suspend fun trashWithPrivatePath(id: Long, oldPath: String, newPath: String, deletedAt: Long, reason: String): Int

    /** Returns the number of rows changed: 1 only while the row still has oldPath. */
    @Query(
        "UPDATE recordings SET filePath = :newPath, deletedAt = NULL, deletionReason = NULL " +
            "WHERE id = :id AND filePath = :oldPath",
    )
    suspend fun restoreWithPrivatePath(id: Long, oldPath: String, newPath: String): Int

    /** Returns the number of rows changed: 1 only while the row still has expectedPath. */
    @Query(
        "UPDATE recordings SET filePath = :newPath, legacySourcePath = :legacySourcePath, storageSha256 = :storageSha256 " +
            "WHERE id = :id AND filePath = :expectedPath",
    )
    suspend fun publishPrivatePath(
        id: Long,
        expectedPath: String,
        newPath: String,
        legacySourcePath: String?,
        storageSha256: String?,
    ): Int

    @Query(
        "UPDATE recordings SET legacySourcePath = NULL " +
            "WHERE id = :id AND legacySourcePath = :legacySourcePath AND filePath = :filePath",
    )
    suspend fun clearLegacySource(id: Long, legacySourcePath: String, filePath: String): Int

    /** Rows whose audio is at this path. */
    @Query("SELECT COUNT(*) FROM recordings WHERE filePath = :path")
    suspend fun countSourceReferences(path: String): Int
}
