/*
 * Stores and serves recording history: it turns saved audio into database rows, exposes date,
 * favorite and trash views as flows, and deletes the underlying audio when rows are permanently
 * removed. Reads are Room-backed flows mapped to domain recordings and moved onto the IO
 * dispatcher, with date windows computed in the system time zone. Writes that change favorite
 * state, trash state or storage paths run under one mutex shared with the recording storage, so
 * upserts, trashing, restoring, purging and quota eviction never interleave. Permanent deletion
 * always goes through one routine that checks the row's deletion state, removes an unreferenced
 * legacy source only after its checksum matches, deletes the audio, and then deletes the row.
 */
package com.wellezo.data.repositories

import android.content.Context
import android.net.Uri
import com.wellezo.R
import com.wellezo.core.locale.localizedString
import com.wellezo.data.database.dao.RecordingDao
import com.wellezo.data.database.entity.RecordingEntity
import com.wellezo.data.database.mapper.toRecording
import com.wellezo.data.database.mapper.toRecordingEntity
import com.wellezo.data.history.HistoryRefreshTelemetry
import com.wellezo.data.storage.RecordingStorage
import com.wellezo.data.storage.SharedRecordingMedia
import com.wellezo.domain.audio.ConversationAudioWriter
import com.wellezo.domain.entities.Recording
import com.wellezo.domain.entitlement.EntitlementPolicy
import com.wellezo.domain.entitlement.EntitlementTier
import com.wellezo.domain.history.FolderDeletionResult
import com.wellezo.domain.history.HourFolderPolicy
import com.wellezo.domain.model.RecordingDeletionReason
import com.wellezo.domain.model.RecordingSaveMetadata
import com.wellezo.domain.model.SavedConversationAudio
import com.wellezo.domain.repository.EntitlementRepository
import com.wellezo.domain.repository.RecordingHistoryRepository
import com.wellezo.domain.storage.StorageQuotaCandidate
import com.wellezo.domain.storage.StorageQuotaEviction
import com.wellezo.domain.storage.StorageQuotaEvictionResult
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import java.time.Instant
import java.time.LocalDate
import java.time.YearMonth
import java.time.ZoneId
import java.util.concurrent.CancellationException
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.io.use
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * Singleton repository; recordingStorage defaults to a new RecordingStorage on the application
 * context, so the mutex below belongs to that instance unless another storage is injected.
 */
@Singleton
class RecordingHistoryRepositoryImpl @Inject constructor(
    @ApplicationContext private val context: Context,
    private val recordingDao: RecordingDao,
    private val entitlementRepository: EntitlementRepository,
    private val conversationAudioWriter: ConversationAudioWriter,
    private val historyRefreshTelemetry: HistoryRefreshTelemetry,
    private val ioDispatcher: CoroutineDispatcher,
    private val recordingStorage: RecordingStorage = RecordingStorage(context),
) : RecordingHistoryRepository {
    private val reconciliationMutex = Mutex()
    /**
     * This is the same Mutex instance that recordingStorage exposes, so every method here that
     * locks it is serialized with any other holder of that storage's lock.
     */
    private val mutationMutex = recordingStorage.mutationMutex

    override suspend fun reconcileMissingRecordings() {
        withContext(ioDispatcher) { }
    }

    override fun observeRecordingsByDate(date: LocalDate): Flow<List<Recording>> =
        observeRecordingsByDateInternal(date) { start, end ->
            recordingDao.observeByDate(startedAtMillis = start, endedAtExclusiveMillis = end)
        }

    override fun observeFavoriteRecordingsByDate(date: LocalDate): Flow<List<Recording>> =
        observeRecordingsByDateInternal(date) { start, end ->
            recordingDao.observeFavoritesByDate(startedAtMillis = start, endedAtExclusiveMillis = end)
        }

    override fun observeAllFavoriteRecordings(): Flow<List<Recording>> =
        recordingDao.observeAllFavorites()
            .map { rows -> rows.map { it.toRecording() } }
            .flowOn(ioDispatcher)

    /**
     * A month with recordings yields each local calendar date once; three recordings on the same
     * day collapse into a single set entry.
     */
    override fun observeDatesWithRecordings(yearMonth: YearMonth): Flow<Set<LocalDate>> {
        val zone = ZoneId.systemDefault()
        // The window runs from local midnight on the first day of the month up to, but not
        // including, local midnight on the first day of the next month.
        val start = yearMonth
            .atDay(1)
            .atStartOfDay(zone)
            .toInstant()
            .toEpochMilli()
        val end = yearMonth
            .plusMonths(1)
            .atDay(1)
            .atStartOfDay(zone)
            .toInstant()
            .toEpochMilli()

        return recordingDao.observeStartedAtInRange(
            startedAtMillis = start,
            endedAtExclusiveMillis = end,
        )
            .map { timestamps ->
                timestamps
                    .map { timestamp ->
                        java.time.Instant.ofEpochMilli(timestamp).atZone(zone).toLocalDate()
                    }
                    .toSet()
            }
            .flowOn(ioDispatcher)
    }

    /**
     * Both per-day queries share this path; the caller supplies only the DAO query, which receives
     * the day's start and exclusive end in epoch milliseconds.
     */
    private fun observeRecordingsByDateInternal(
        date: LocalDate,
        observeQuery: (Long, Long) -> Flow<List<com.wellezo.data.database.entity.RecordingEntity>>,
    ): Flow<List<Recording>> {
        val zone = ZoneId.systemDefault()
        val start = date.atStartOfDay(zone).toInstant().toEpochMilli()
        // Using the next day's start instead of adding 24 hours keeps the window correct across
        // daylight-saving shifts, where a local day can last 23 or 25 hours.
        val end = date.plusDays(1).atStartOfDay(zone).toInstant().toEpochMilli()
        return observeQuery(start, end)
            .onEach { entities -> historyRefreshTelemetry.onHistoryRepositoryEmission(entities.size) }
            .map { rows -> rows.map { it.toRecording() } }
            .onEach { recordings ->
                pruneMissingLocalFiles(recordings)
            }
            .flowOn(ioDispatcher)
    }

    /**
     * This flow emits null while no row has the id, for example after a permanent delete.
     */
    override fun observeRecordingById(id: Long): Flow<Recording?> =
        recordingDao.observeById(id)
            .map { it?.toRecording() }

    override suspend fun saveRecording(savedConversation: SavedConversationAudio): Long =
        persistRecording(savedConversation)

    override suspend fun saveEditedRecording(
        audio: SavedConversationAudio,
        metadata: RecordingSaveMetadata,
    ): Long = persistRecording(audio, metadata)

    /**
     * Plain saves and edited saves share this path; when metadata is present, its title and
     * description replace the defaults and the row is forced to favorite.
     */
    private suspend fun persistRecording(
        savedConversation: SavedConversationAudio,
        metadata: RecordingSaveMetadata? = null,
    ): Long = withContext(ioDispatcher) {
        // The size is measured before the row is built, so the stored fileSizeBytes reflects the
        // file as it was at save time.
        val fileSizeBytes = resolveFileSizeBytes(savedConversation.filePath)
        val entity = savedConversation.toRecordingEntity(
            fileSizeBytes = fileSizeBytes,
            defaultTitle = context.localizedString(R.string.recording_default_title),
        ).let { recording ->
            if (metadata == null) recording else recording.copy(
                title = metadata.title,
                isFavorite = true,
                description = metadata.description,
            )
        }
        // Shared media references and content URIs with a tree path are upserted by file path,
        // because the same file can be saved more than once; all other paths always get a fresh
        // row.
        val rowId = if (SharedRecordingMedia.isMediaReference(entity.filePath) ||
            (entity.filePath.startsWith(CONTENT_URI_SCHEME) && entity.filePath.contains("/tree/"))
        ) {
            // The lookup and the write happen under the mutation lock, so a concurrent favorite
            // toggle or trash move cannot slip in between.
            mutationMutex.withLock {
                val existing = recordingDao.getByFilePath(entity.filePath)
                if (existing == null) recordingDao.insert(entity) else {
                    // A merge keeps the existing id and deletion state, and the favorite flag is
                    // ORed: a favorite existing row merged with a non-favorite save stays
                    // favorite.
                    recordingDao.update(entity.copy(
                        id = existing.id,
                        isFavorite = existing.isFavorite || entity.isFavorite,
                        deletedAt = existing.deletedAt,
                        deletionReason = existing.deletionReason,
                    ))
                    existing.id
                }
            }
        } else recordingDao.insert(entity)
        // For a merge, the id reported here and returned by this method is the existing row's id,
        // not a new one.
        historyRefreshTelemetry.onRoomInsertCompleted(
            recordingId = rowId,
            startedAtEpochMillis = savedConversation.startedAtEpochMillis,
            durationMs = savedConversation.durationMs,
        )
        Timber.tag("PcmPipeline").d(
            "Room insert: recordingId=%d, filePath=%s, durationMs=%d, timestamp=%d",
            rowId,
            savedConversation.filePath,
            savedConversation.durationMs,
            System.currentTimeMillis(),
        )
        rowId
    }

    /**
     * The lock keeps a toggle from being overwritten by the favorite merge in persistRecording.
     */
    override suspend fun setRecordingFavorite(id: Long, isFavorite: Boolean) {
        mutationMutex.withLock { recordingDao.updateFavoriteStatus(id, isFavorite) }
    }

    /**
     * Hours are local clock hours (0 to 23); a recording that starts at 14:30 in the system zone
     * belongs to hour 14. The folder's rows go to trash like any user delete; favorites stay.
     */
    override suspend fun deleteHourFolders(date: LocalDate, hours: Set<Int>): FolderDeletionResult =
        withContext(ioDispatcher) {
            val zone = ZoneId.systemDefault()
            val dayStart = date.atStartOfDay(zone).toInstant().toEpochMilli()
            val dayEnd = date.plusDays(1).atStartOfDay(zone).toInstant().toEpochMilli()
            val selected = hours.toSet()
            mutationMutex.withLock {
                // Rows are fetched for the whole local day and then narrowed by hour in memory;
                // rows unassigned from hour groups belong to no folder.
                val rows = recordingDao.getByDate(dayStart, dayEnd)
                    .filter { entity -> HourFolderPolicy.contains(entity.toRecording(), date, selected, zone) }
                val (favorites, others) = rows.partition { it.isFavorite }

                // Each row is handled in its own runCatching, so one failure does not stop the rest.
                val failedCount = others.count { entity ->
                    runCatching {
                        trashRecording(entity, System.currentTimeMillis(), RecordingDeletionReason.USER_HOUR_GROUP_DELETE)
                    }.onFailure { if (it is CancellationException) throw it }.isFailure
                }

                if (failedCount == 0) {
                    Timber.d(
                        "Trashed hour folder rows: date=%s, hoursCount=%d, trashedRows=%d",
                        date,
                        selected.size,
                        others.size,
                    )
                } else {
                    Timber.w(
                        "Hour folder rows partially trashed: date=%s, requestedHours=%d, trashedRows=%d, failures=%d",
                        date,
                        selected.size,
                        others.size - failedCount,
                        failedCount,
                    )
                }

                FolderDeletionResult(
                    deleted = others.size - failedCount,
                    preservedFavorites = favorites.size,
                    failed = failedCount,
                )
            }
        }

    override suspend fun getFavoriteCount(): Int = recordingDao.countFavorites()

    override suspend fun updateRecordingTitle(id: Long, title: String) {
        recordingDao.updateTitle(id, title)
    }

    override suspend fun updateRecordingDescription(id: Long, description: String) {
        recordingDao.updateDescription(id, description)
    }

    /**
     * Duplicate ids are dropped first, so each row is trashed once; each row gets its own
     * timestamp taken just before it is trashed. One id is a user delete, more a bulk delete.
     */
    override suspend fun deleteRecordings(ids: Collection<Long>) = withContext(ioDispatcher) {
        // Empty input returns before taking the lock.
        if (ids.isEmpty()) return@withContext
        mutationMutex.withLock {
            val distinctIds = ids.distinct()
            val reason =
                if (distinctIds.size == 1) RecordingDeletionReason.USER_DELETE else RecordingDeletionReason.USER_BULK_DELETE
            recordingDao.getByIds(distinctIds).forEach { recording ->
                // Recordings already in the trash are skipped.
                if (recording.deletedAt != null) return@forEach
                val now = System.currentTimeMillis()
                trashRecording(recording, now, reason)
                Timber.d("Moved recording to system trash: recordingId=%d, timestamp=%d", recording.id, now)
            }
        }
    }

    /**
     * Callers hold the mutation lock; a media reference is first moved in shared storage, then the
     * row is marked trashed.
     */
    private suspend fun trashRecording(
        row: RecordingEntity,
        deletedAt: Long,
        reason: RecordingDeletionReason,
    ) {
        if (SharedRecordingMedia.isMediaReference(row.filePath)) {
            SharedRecordingMedia(context).moveForTrash(row.filePath, deletedAt)
        }
        // Non-private rows keep their path and only gain a deletion time and reason.
        if (!recordingStorage.isPrivate(row.filePath)) {
            recordingDao.moveToTrash(listOf(row.id), deletedAt, reason.name)
            return
        }
        val replacement = recordingStorage.moveForState(row.filePath, trashed = true)
        // Private recordings move to a trashed location, and the row's path is swapped; check
        // throws unless exactly one row was updated from the old path to the new one.
        check(recordingDao.trashWithPrivatePath(row.id, row.filePath, replacement, deletedAt, reason.name) == 1)
    }

    override fun observeTrashedRecordings(): Flow<List<Recording>> =
        recordingDao.observeTrashed().map { rows -> rows.map { it.toRecording() } }.flowOn(ioDispatcher)

    /**
     * Only rows in manual trash are restored; rows with any other deletion state are skipped
     * without error.
     */
    override suspend fun restoreTrashedRecordings(ids: Collection<Long>) = withContext(ioDispatcher) { mutationMutex.withLock {
        recordingDao.getByIds(ids.distinct())
            .filter { RecordingDeletionReason.isManualTrash(it.deletedAt, it.deletionReason) }
            .forEach { recording ->
                if (recordingStorage.isPrivate(recording.filePath)) {
                    val replacement = recordingStorage.moveForState(recording.filePath, trashed = false)
                    // Restoring mirrors trashing: the private file moves back, and check throws
                    // unless exactly one row's path was swapped.
                    check(recordingDao.restoreWithPrivatePath(recording.id, recording.filePath, replacement) == 1)
                } else {
                    if (SharedRecordingMedia.isMediaReference(recording.filePath)) {
                        // A null deletion time asks shared storage to undo the trash move for the
                        // media item.
                        SharedRecordingMedia(context).moveForTrash(recording.filePath, null)
                    }
                    recordingDao.restoreFromTrash(listOf(recording.id))
                }
            }
    } }

    override suspend fun permanentlyDeleteTrashedRecordings(ids: Collection<Long>) {
        withContext(ioDispatcher) {
            mutationMutex.withLock {
                val rows = recordingDao.getByIds(ids.distinct())
                deleteTrashRows(rows, RecordingDeletionReason.EXPLICIT_TRASH_DELETE)
            }
        }
    }

    override suspend fun emptyTrash() {
        withContext(ioDispatcher) {
            // Every trashed row is passed on, but deleteTrashRows deletes only those still in
            // manual trash.
            mutationMutex.withLock { deleteTrashRows(recordingDao.getTrashed(), RecordingDeletionReason.EXPLICIT_TRASH_DELETE) }
        }
    }

    /**
     * Returns 0 when every expired row was deleted, otherwise the number of rows that failed,
     * which stay in trash for a later purge.
     */
    override suspend fun purgeExpiredTrash(now: Long): Int = withContext(ioDispatcher) {
        mutationMutex.withLock {
            val expired = recordingDao.getTrashed()
                .filter { it.deletedAt != null && it.deletedAt <= now && now - it.deletedAt >= TRASH_RETENTION_MS }
            try {
                deleteTrashRows(expired, RecordingDeletionReason.EXPIRED_TRASH)
                0
            } catch (exception: RecordingDeletionException) {
                Timber.w(exception, "Trash purge will retry on a later startup")
                exception.failedCount
            }
        }
    }

    /**
     * Cancellation is checked before each row, and a CancellationException is rethrown at once
     * instead of being collected as a failure.
     */
    private suspend fun deleteTrashRows(rows: List<RecordingEntity>, reason: RecordingDeletionReason) {
        val failures = mutableListOf<Throwable>()
        rows.forEach { recording ->
            currentCoroutineContext().ensureActive()
            // Only rows still in manual trash are deleted; failures are collected so the rest continue.
            if (RecordingDeletionReason.isManualTrash(recording.deletedAt, recording.deletionReason)) {
                try {
                    permanentlyDelete(recording, reason)
                } catch (exception: Exception) {
                    if (exception is CancellationException) throw exception
                    failures += exception
                }
            }
        }
        // All failures surface together: the exception carries the failure count and the first
        // failure, and the remaining failures are attached as suppressed exceptions.
        if (failures.isNotEmpty()) {
            throw RecordingDeletionException(failures.size, failures.first()).apply {
                failures.drop(1).forEach(::addSuppressed)
            }
        }
    }

    /**
     * Callers hold the mutation lock; the opening check throws IllegalStateException unless the
     * reason matches the row's state, so quota eviction cannot remove a trashed row and trash
     * deletion cannot remove a live one.
     */
    private suspend fun permanentlyDelete(
        recording: RecordingEntity,
        reason: RecordingDeletionReason,
    ) {
        check(
            when (reason) {
                RecordingDeletionReason.EXPLICIT_TRASH_DELETE,
                RecordingDeletionReason.EXPIRED_TRASH,
                -> RecordingDeletionReason.isManualTrash(recording.deletedAt, recording.deletionReason)
                RecordingDeletionReason.AUTOMATIC_QUOTA -> recording.deletedAt == null
                else -> false
            },
        )
        val source = recording.legacySourcePath
        // The source is considered only when no row references it any longer.
        if (source != null && recordingDao.countSourceReferences(source) == 0) {
            // An unreferenced legacy source is removed only when it matches the stored checksum.
            if (!recordingStorage.isConfirmedAbsent(source)) {
                // Here a checksum is required: a row with no stored checksum fails the check, so
                // its unreferenced source is never deleted blindly.
                check(recording.storageSha256?.let {
                    RecordingStorage.digest(recordingStorage.openInput(source)).second == it
                } == true)
                recordingStorage.delete(source)
                check(recordingStorage.isConfirmedAbsent(source))
            }
        }
        // If the audio delete throws, the row stays, and a later run can retry it.
        conversationAudioWriter.delete(recordingStorage.resolveReference(recording.filePath))
        recordingDao.deleteById(recording.id)
    }

    override suspend fun enforceStorageQuota(maxBytes: Long): StorageQuotaEvictionResult =
        enforceRetention(maxBytes, trialSmartOnly = false)

    override suspend fun enforceTrialSmartStorageQuota(maxBytes: Long): StorageQuotaEvictionResult =
        enforceRetention(maxBytes, trialSmartOnly = true)

    /**
     * Trial mode limits both the candidates and the reserved bytes to recordings whose mode counts
     * toward the smart quota.
     */
    private suspend fun enforceRetention(maxBytes: Long, trialSmartOnly: Boolean): StorageQuotaEvictionResult = withContext(ioDispatcher) {
        mutationMutex.withLock {
            val scopedRows = recordingDao.getAllOrderedOldestFirst().filter {
                !trialSmartOnly || EntitlementPolicy.countsTowardSmartQuota(it.recordingMode)
            }
            val candidates = scopedRows.filter { it.deletedAt == null }.map {
                StorageQuotaCandidate(
                    it.id,
                    it.fileSizeBytes,
                    it.isFavorite,
                    it.startedAtEpochMillis,
                )
            }
            // Trashed rows are not eviction candidates, but their size is reserved against the
            // budget; trashed sizes of 200 and -5 bytes reserve 200.
            val reservedTrashBytes = scopedRows.filter { it.deletedAt != null }.sumOf { it.fileSizeBytes.coerceAtLeast(0L) }
            val plan = StorageQuotaEviction.plan(
                recordingsOldestFirst = candidates,
                maxBytes = maxBytes,
                retainedTrashBytes = reservedTrashBytes,
            )
            val byId = scopedRows.associateBy { it.id }
            var evictedCount = 0
            // The plan's ids are handled in order, and each is deleted on its own, so one failure
            // is logged and eviction moves on to the next id.
            for (recordingId in plan.idsToDelete) {
                // Trial-only eviction stops as soon as the user is no longer on the trial tier.
                if (trialSmartOnly && entitlementRepository.current().tier != EntitlementTier.TRIAL) break
                // Ids that are not in this scoped snapshot are skipped.
                val row = byId[recordingId] ?: continue
                // Private recordings are never evicted automatically.
                if (recordingStorage.isPrivate(row.filePath)) continue
                try {
                    permanentlyDelete(row, RecordingDeletionReason.AUTOMATIC_QUOTA)
                    evictedCount += 1
                } catch (exception: Exception) {
                    if (exception is CancellationException) throw exception
                    Timber.e(exception, "Quota eviction failed for recording %d", row.id)
                }
            }
            // Usage is read back from the database after deletion instead of being computed from
            // the plan, so skipped or failed deletions are reflected; 900 bytes used against a
            // 1000-byte limit gives withinQuota true.
            val usageAfterEviction = if (trialSmartOnly) {
                getSmartQuotaUsedBytes()
            } else {
                recordingDao.getUsedStorageBytes()
            }
            StorageQuotaEvictionResult(
                idsToDelete = plan.idsToDelete,
                remainingBytes = usageAfterEviction,
                withinQuota = usageAfterEviction <= maxBytes,
                evictionOccurred = evictedCount > 0,
            )
        }
    }

    override fun observeUsedStorageBytes(): Flow<Long> =
        recordingDao.observeUsedStorageBytes()
            .flowOn(ioDispatcher)

    override suspend fun getSmartQuotaUsedBytes(): Long = withContext(ioDispatcher) {
        recordingDao.getSmartQuotaUsedBytes(EntitlementPolicy.unlimitedRecordingMode.name)
    }

    override suspend fun getUsedStorageBytes(): Long = withContext(ioDispatcher) {
        recordingDao.getUsedStorageBytes()
    }

    /**
     * Content URIs are sized through a read-only file descriptor; a null descriptor or any failure
     * yields 0, and a negative statSize is raised to 0.
     */
    private fun resolveFileSizeBytes(filePath: String): Long {
        return if (filePath.startsWith(CONTENT_URI_SCHEME)) {
            runCatching {
                context.contentResolver.openFileDescriptor(
                    Uri.parse(filePath),
                    "r",
                )?.use { descriptor -> descriptor.statSize.coerceAtLeast(0L) } ?: 0L
            }.getOrDefault(0L)
        } else {
            // File.length returns 0 for a missing file, so a missing path is stored with size 0
            // rather than failing the save.
            File(filePath).length()
        }
    }

    private suspend fun pruneMissingLocalFiles(recordings: List<Recording>) {
    }

    private companion object {
        private const val CONTENT_URI_SCHEME = "content://"
        /**
         * Thirty days in milliseconds: 30 × 24 × 60 × 60 × 1000 = 2,592,000,000.
         */
        private const val TRASH_RETENTION_MS = 30L * 24L * 60L * 60L * 1000L
    }
}
