/*
 * Migrates every stored recording, oldest first, through RecordingMigrationEngine and reports
 * progress counters in a StateFlow. Two adapter objects wrap the DAO and RecordingStorage in the
 * record-store and source interfaces the engine needs, and an audio check is passed in as a
 * function. Only one run proceeds at a time, and a call made during a run returns at once. Each
 * row is re-read and migrated while holding files.mutationMutex.
 */
package com.wellezo.data.storage

import android.media.MediaExtractor
import com.wellezo.data.database.dao.RecordingDao
import com.wellezo.data.database.entity.RecordingEntity
import java.io.File
import java.io.FileNotFoundException
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import timber.log.Timber

@Singleton
class PrivateRecordingMigration @Inject constructor(
    private val dao: RecordingDao,
    private val files: RecordingStorage,
    private val io: CoroutineDispatcher,
) {
    /**
     * Taken with tryLock, so a caller that overlaps a run skips it instead of waiting in a queue.
     */
    private val runMutex = Mutex()
    private val _state = MutableStateFlow(PrivateMigrationState())
    val state = _state.asStateFlow()

    private val records = object : MigrationRecordStore {
        // Gives null when the row no longer exists, and migrateAll counts that row as retained.
        override suspend fun read(id: Long) = dao.getByIds(listOf(id)).singleOrNull()

        override suspend fun publish(
            row: RecordingEntity,
            target: String,
            legacy: String?,
            hash: String?,
        ) = dao.publishPrivatePath(row.id, row.filePath, target, legacy, hash)

        // requireNotNull throws if this is called for a row that has no legacy source path.
        override suspend fun clearLegacy(row: RecordingEntity) = dao.clearLegacySource(
            row.id,
            requireNotNull(row.legacySourcePath),
            row.filePath,
        )

        override suspend fun sourceReferences(source: String) = dao.countSourceReferences(source)
    }

    private val source = object : MigrationSource {
        override fun open(path: String) = files.openInput(path)

        @Throws(FileNotFoundException::class)
        override fun length(path: String) = files.length(path)

        override fun delete(path: String) {
            files.delete(path)
        }

        override fun absent(path: String) = files.isConfirmedAbsent(path)
    }

    suspend fun migrateAll() = withContext(io) {
        // This return comes before the try, so the finally block never unlocks a mutex this call
        // did not take.
        if (!runMutex.tryLock()) return@withContext
        try {
            files.cleanupAbandonedMigrationTemps()
            val rows = dao.getAllOrderedOldestFirst()
            // Every counter starts again from zero for each run.
            _state.value = PrivateMigrationState(running = true, total = rows.size)
            val migrator =
                RecordingMigrationEngine(files, source, records, ::validateAudio)
            rows.forEach { row ->
                currentCoroutineContext().ensureActive()
                try {
                    val retained = files.mutationMutex.withLock {
                        // The row is read again inside the lock because it may have changed or
                        // been deleted since the list was loaded.
                        val current = records.read(row.id)
                        current == null || migrator.migrate(current)
                    }
                    // A row that was not retained raises cleanupPending. For example, processed 2
                    // with cleanupPending 0 becomes processed 3 with cleanupPending 1.
                    _state.value = _state.value.copy(
                        processed = _state.value.processed + 1,
                        cleanupPending = _state.value.cleanupPending + if (retained) 0 else 1,
                    )
                } catch (e: kotlinx.coroutines.CancellationException) {
                    // Cancellation is rethrown so that the generic catch below does not record it
                    // as a failed row.
                    throw e
                } catch (e: MigrationSpaceException) {
                    // Not enough space: stop the whole run instead of trying further rows.
                    _state.value = _state.value.copy(failed = _state.value.failed + 1, insufficientSpace = true)
                    // This stops the whole run, and the row that hit the space error is not
                    // counted in processed.
                    return@withContext
                } catch (e: Exception) {
                    Timber.w(e, "Private migration retained recording %d for retry", row.id)
                    _state.value = _state.value.copy(
                        processed = _state.value.processed + 1,
                        failed = _state.value.failed + 1,
                    )
                }
                yield()
            }
        } catch (e: kotlinx.coroutines.CancellationException) {
            throw e
        } catch (e: Exception) {
            Timber.w(e, "Private migration will retry")
            _state.value = _state.value.copy(failed = _state.value.failed + 1)
        } finally {
            // This runs on every exit after the lock was taken, including cancellation and the
            // early stop on low space.
            _state.value = _state.value.copy(running = false)
            runMutex.unlock()
        }
    }

    private fun validateAudio(file: File) {
        val extractor = MediaExtractor()
        try {
            extractor.setDataSource(file.absolutePath)
            // The file passes only if at least one track has a MIME type starting with "audio/". A
            // track with no MIME type does not count.
            if ((0 until extractor.trackCount).none {
                    extractor.getTrackFormat(it).getString(android.media.MediaFormat.KEY_MIME)
                        ?.startsWith("audio/") == true
                }
            ) {
                error("Recording has no readable audio track")
            }
        } finally {
            // The extractor is released even when setDataSource or reading a track format throws.
            extractor.release()
        }
    }
}
