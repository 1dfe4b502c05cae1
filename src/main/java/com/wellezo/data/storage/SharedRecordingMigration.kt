/*
 * Moves recordings whose audio sits in private app storage into shared media storage, deletes each
 * private original once it matches the shared copy, and imports shared recording files that have
 * no database row. migrateAll takes runMutex on the io dispatcher, picks the pending rows, and
 * handles each one under storage.mutationMutex: migrate copies and repoints the row, then cleanup
 * removes the old source. Progress is published through state, and a failed row is counted without
 * stopping the loop. restoreHistory runs after the loop and can also be called alone with a
 * document tree URI.
 */
package com.wellezo.data.storage

import android.content.Context
import android.net.Uri
import android.provider.DocumentsContract
import androidx.documentfile.provider.DocumentFile
import com.wellezo.data.database.dao.RecordingDao
import com.wellezo.data.database.entity.RecordingEntity
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import java.util.concurrent.CancellationException
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import timber.log.Timber

@Singleton
class SharedRecordingMigration @Inject constructor(
    @ApplicationContext private val context: Context,
    private val dao: RecordingDao,
    private val storage: RecordingStorage,
    private val io: CoroutineDispatcher
) {
    /**
     * Serializes whole migrateAll runs; it is never held by restoreHistory, which takes only
     * storage.mutationMutex.
     */
    private val runMutex = Mutex()
    private val media = SharedRecordingMedia(context)
    private val status = MutableStateFlow(PrivateMigrationState())
    val state: StateFlow<PrivateMigrationState> = status.asStateFlow()

    suspend fun migrateAll(): Int = withContext(io) {
        runMutex.withLock {
            // A row is pending if its file is still private, or it was already published but its
            // legacy private source was not yet removed.
            val pending = dao.getAllOrderedOldestFirst().filter {
                storage.isPrivate(it.filePath) || it.legacySourcePath?.let(storage::isPrivate) == true
            }
            // Each run starts fresh counters, so the previous run's totals are dropped.
            status.value = PrivateMigrationState(running = true, total = pending.size)
            try {
                for (initial in pending) {
                    try {
                        storage.mutationMutex.withLock {
                            // Re-read the row under the mutation lock; it may have changed or vanished.
                            var row = dao.getByIds(listOf(initial.id)).singleOrNull() ?: return@withLock
                            // A row that is already published skips copying and goes straight to
                            // cleanup.
                            if (storage.isPrivate(row.filePath)) row = migrate(row)
                            // A false result keeps the row's private legacy path, so the next run
                            // selects the row again.
                            if (!cleanup(row)) status.value = status.value.copy(cleanupPending = status.value.cleanupPending + 1)
                        }
                    } catch (e: CancellationException) { throw e } catch (e: Exception) {
                        // Cancellation is rethrown above; any other error counts the row as failed
                        // and the loop moves on to the next row.
                        Timber.w(e, "Shared migration retained recording %d", initial.id)
                        status.value = status.value.copy(failed = status.value.failed + 1)
                    } finally { status.value = status.value.copy(processed = status.value.processed + 1) }
                }
                // Reached only when the loop finishes without being cancelled; running still turns
                // false in the finally block either way.
                restoreHistory()
            } finally { status.value = status.value.copy(running = false) }
        }
    }

    /**
     * Publishes the row's private file to shared media and checks the copy's digest. It then
     * rewrites the row so the shared URI becomes filePath and the old path becomes
     * legacySourcePath. Every failed check throws, and migrateAll counts that row as failed.
     */
    private suspend fun migrate(row: RecordingEntity): RecordingEntity {
        val source = File(storage.resolveReference(row.filePath))
        check(source.isFile && source.canRead())
        val digest = RecordingStorage.digest(source.inputStream())
        // The container type is detected from the file's magic bytes.
        val extension = source.inputStream().use { input ->
            val header = ByteArray(4)
            check(input.read(header) == 4)
            // For example, a header of "RIFF" gives the extension wav; a file shorter than four
            // bytes fails the check above.
            when (header.decodeToString()) { "RIFF" -> "wav"; "OggS" -> "ogg"; else -> error("Unknown legacy audio format") }
        }
        // The token depends only on the row, so a rerun finds the copy that an interrupted run
        // published earlier.
        val desired = "${token(row)}.$extension"
        val trashed = row.deletedAt != null
        val publicName = if (trashed) SharedRecordingMedia.trashDisplayName(row.deletedAt!!, desired) ?: desired else desired
        val folder = if (trashed) SharedRecordingMedia.TRASH else SharedRecordingMedia.FOLDER
        // A copy published by an earlier interrupted run is reused when its content matches.
        val existing = media.list().filter { it.originalName == desired }
        val uri = if (existing.isNotEmpty()) {
            // single throws if two shared items carry this name, which fails the row.
            val item = existing.single()
            check(media.digest(item.uri) == digest); media.requireReadableAudio(item.uri); media.moveForTrash(item.uri, row.deletedAt); item.uri
        } else media.publish(source, publicName, folder, true)
        check(media.digest(uri) == digest)
        // The update must change exactly one row.
        check(dao.publishPrivatePath(row.id, row.filePath, uri, row.filePath, digest.second) == 1)
        storage.rememberMigrationSource(row.filePath, uri)
        // Re-reads the row to confirm that the new path, the legacy path and the stored hash all
        // took effect.
        return checkNotNull(dao.getByIds(listOf(row.id)).singleOrNull()).also { check(it.filePath == uri && it.legacySourcePath == row.filePath && it.storageSha256 == digest.second) }
    }

    /**
     * Returns true when no private source remains. Returns false while deletion has to wait or has
     * failed.
     */
    private suspend fun cleanup(row: RecordingEntity): Boolean {
        val legacy = row.legacySourcePath ?: return true
        if (!storage.isPrivate(legacy)) return true
        // Deletion waits until the row points at shared media and no other row still references
        // the private path.
        if (!SharedRecordingMedia.isMediaReference(row.filePath) || dao.countSourceReferences(legacy) != 0) return false
        return try {
            val sharedDigest = media.digest(row.filePath)
            check(sharedDigest.second == row.storageSha256)
            // The private source is only deleted once it is verified identical to the shared copy.
            if (!storage.isConfirmedAbsent(legacy)) {
                check(RecordingStorage.digest(storage.openInput(legacy)) == sharedDigest); storage.delete(legacy)
            }
            // Succeeds only if exactly one row had its legacy source cleared.
            dao.clearLegacySource(row.id, legacy, row.filePath) == 1
        } catch (e: CancellationException) { throw e } catch (_: Exception) { false }
    }

    /**
     * Inserts rows for shared recording files that are not yet tracked and returns how many it
     * inserted.
     */
    suspend fun restoreHistory(treeUri: String? = null): Int = withContext(io) {
        storage.mutationMutex.withLock {
        // publishedTokens keeps copies from an interrupted migration from being imported twice.
        // knownDocs matches the same document even when its URI string differs.
        val rows = dao.getAllOrderedOldestFirst(); val publishedTokens = rows.filter { storage.isPrivate(it.filePath) }.map(::token).toSet(); val knownRefs = rows.mapTo(mutableSetOf()) { it.filePath }; val knownDocs = rows.mapNotNullTo(mutableSetOf()) { it.filePath.documentIdentity() }
        // Tree files named Elara-folder-abc.ogg become Elara-abc.ogg, so they pass the same name
        // checks as media items.
        val candidates = if (treeUri == null) media.list().filterNot { it.originalName.startsWith("Elara-folder-") }
        else DocumentFile.fromTreeUri(context, Uri.parse(treeUri))?.takeIf { it.isDirectory && it.canRead() }?.listFiles()?.mapNotNull { document ->
            val name = document.name?.takeIf { document.isFile && it.startsWith("Elara-folder-") } ?: return@mapNotNull null
            SharedRecordingMedia.Item(document.uri.toString(), "Elara-${name.removePrefix("Elara-folder-")}", "", document.length(), document.lastModified(), 0)
        } ?: error("Recording folder is unavailable")
        var restored = 0
        candidates.forEach { item ->
            val doc = item.uri.documentIdentity()
            // Skip foreign files, files already tracked, recordings still pending migration, and empty files.
            if (!item.originalName.startsWith("Elara-") || item.uri in knownRefs || (doc != null && doc in knownDocs) || item.originalName.substringBeforeLast('.') in publishedTokens || item.bytes <= 0) return@forEach
            // Files that fail to read as audio are skipped. A duration of zero or less falls back
            // to the item's own duration.
            val duration = try { media.requireReadableAudio(item.uri).takeIf { it > 0 } ?: item.durationMs } catch (e: CancellationException) { throw e } catch (_: Exception) { return@forEach }
            // The start time is taken from the file name when it carries one.
            val started = item.originalName.substringAfter("Elara-migrated-", "").substringBefore('-').toLongOrNull() ?: item.originalName.substringAfter("Elara-recording-", "").substringBefore('-').toLongOrNull() ?: item.addedMs
            dao.insert(RecordingEntity(title = item.originalName.substringBeforeLast('.'), filePath = item.uri, startedAtEpochMillis = started, endedAtEpochMillis = started + duration, durationMs = duration, fileSizeBytes = item.bytes, deletedAt = item.deletedAt, deletionReason = if (item.deletedAt == null) null else "USER_DELETE"))
            // Adding the new URI and identity here keeps a file listed twice from being inserted
            // twice.
            knownRefs += item.uri; doc?.let(knownDocs::add); restored++
        }
        restored
        }
    }

    /**
     * Gives a pair of authority and document ID, or null when the string is not a document URI.
     */
    private fun String.documentIdentity(): Pair<String?, String>? = runCatching { val uri = Uri.parse(this); uri.authority to DocumentsContract.getDocumentId(uri) }.getOrNull()
    /**
     * For a row that started at 1000 with id 7, the token is Elara-migrated-1000-7- followed by
     * the first 24 characters of the path's sha256.
     */
    private fun token(row: RecordingEntity): String = "Elara-migrated-${row.startedAtEpochMillis}-${row.id}-${RecordingStorage.sha256(row.filePath.toByteArray()).take(24)}"
}
