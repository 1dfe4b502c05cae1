/*
 * Declares storage and querying of saved recordings. It covers flows of recordings by month, date,
 * favorite or trash status, storage usage figures, saving new and edited audio, editing titles and
 * descriptions, deletion, trash handling and quota enforcement. Many members have defaults, so a
 * simpler implementation still compiles. The trash calls do nothing or report an empty list or
 * zero, while edited saves and hourly folder deletion throw IllegalStateException.
 */
package com.wellezo.domain.repository

import com.wellezo.domain.entities.Recording
import com.wellezo.domain.history.FolderDeletionResult
import com.wellezo.domain.model.RecordingSaveMetadata
import com.wellezo.domain.model.SavedConversationAudio
import com.wellezo.domain.storage.StorageQuotaEvictionResult
import java.time.LocalDate
import java.time.YearMonth
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf

interface RecordingHistoryRepository {
    fun observeDatesWithRecordings(yearMonth: YearMonth): Flow<Set<LocalDate>>
    fun observeRecordingsByDate(date: LocalDate): Flow<List<Recording>>
    fun observeFavoriteRecordingsByDate(date: LocalDate): Flow<List<Recording>>
    fun observeAllFavoriteRecordings(): Flow<List<Recording>>
    /**
     * The default emits a single empty list, so trash stays empty unless this is overridden.
     */
    fun observeTrashedRecordings(): Flow<List<Recording>> = flowOf(emptyList())
    fun observeRecordingById(id: Long): Flow<Recording?>
    suspend fun getFavoriteCount(): Int
    /**
     * The default emits one value from getUsedStorageBytes and completes, so it does not follow
     * later storage changes unless overridden.
     */
    fun observeUsedStorageBytes(): Flow<Long> = flow { emit(getUsedStorageBytes()) }
    suspend fun getUsedStorageBytes(): Long
    suspend fun getSmartQuotaUsedBytes(): Long
    suspend fun reconcileMissingRecordings() = Unit
    suspend fun saveRecording(savedConversation: SavedConversationAudio): Long
    suspend fun saveEditedRecording(audio: SavedConversationAudio, metadata: RecordingSaveMetadata): Long {
        error("Edited recording persistence is not supported")
    }
    suspend fun updateRecordingTitle(id: Long, title: String)
    suspend fun updateRecordingDescription(id: Long, description: String)
    suspend fun deleteRecordings(ids: Collection<Long>)
    suspend fun deleteHourFolders(date: LocalDate, hours: Set<Int>): FolderDeletionResult {
        error("Hourly folder deletion is not supported")
    }

    suspend fun restoreTrashedRecordings(ids: Collection<Long>) = Unit
    suspend fun permanentlyDeleteTrashedRecordings(ids: Collection<Long>) = Unit
    suspend fun emptyTrash() = Unit
    /**
     * now defaults to the current wall-clock time in epoch milliseconds; the default
     * implementation purges nothing and returns 0.
     */
    suspend fun purgeExpiredTrash(now: Long = System.currentTimeMillis()): Int = 0
    suspend fun enforceStorageQuota(maxBytes: Long): StorageQuotaEvictionResult
    suspend fun enforceTrialSmartStorageQuota(maxBytes: Long): StorageQuotaEvictionResult
    suspend fun setRecordingFavorite(id: Long, isFavorite: Boolean)
}
