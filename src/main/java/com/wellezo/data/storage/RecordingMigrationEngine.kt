/*
 * Copies a recording row's audio from a legacy source into private storage, or moves an
 * already-private file, then publishes the new path and SHA-256 to the record store and removes
 * the legacy source. migrate verifies the copy by size and digest, writes it through a temporary
 * .part file, and then calls cleanup. cleanup deletes the source only if the private file, the
 * source and the stored row all still agree. Both methods re-read the row after writing it, so a
 * concurrent change to the row stops the migration or leaves the source in place.
 */
package com.wellezo.data.storage

import com.wellezo.data.database.entity.RecordingEntity
import java.io.File
import java.security.MessageDigest
import java.util.concurrent.CancellationException
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.ensureActive

class RecordingMigrationEngine(
    private val files: RecordingStorage,
    private val source: MigrationSource,
    private val records: MigrationRecordStore,
    private val validateAudio: (File) -> Unit
) {
    /**
     * Returns cleanup's result: true once no legacy source remains on the row, false when the
     * source is kept for a later pass.
     */
    suspend fun migrate(row: RecordingEntity): Boolean {
        // An already-private file needs no copy, only relocation between live and deleted storage,
        // so the row keeps its legacy path and digest.
        if (files.isPrivate(row.filePath)) {
            row.legacySourcePath?.let { files.rememberMigrationSource(it, row.filePath) }
            val moved = files.moveForState(row.filePath, row.deletedAt != null)
            if (moved != row.filePath) {
                check(records.publish(row, moved, row.legacySourcePath, row.storageSha256) == 1)
            }
            val final = requireNotNull(records.read(row.id))
            return cleanup(final)
        }
        val expectedSize = source.length(row.filePath)
        val destination = files.migrationTarget(row.id, row.filePath, row.deletedAt != null)
        var temporary: File? = null
        val published = try {
            // A destination left by an earlier attempt is reused only if it has the same digest as
            // the source; otherwise the check fails and both copies stay.
            val verified = if (destination.exists()) {
                val sourceDigest = RecordingStorage.digest(source.open(row.filePath))
                check(RecordingStorage.digest(destination.inputStream()) == sourceDigest) { "Migration destination collision; retaining both" }
                validateAudio(destination); sourceDigest
            } else {
                // Up front, the copy must fit while leaving RESERVE free: with 11 MiB available
                // and a 10 MiB source, 11 − 2 = 9 < 10, so it throws.
                if (expectedSize != null && files.availableBytes() - RESERVE < expectedSize) throw MigrationSpaceException()
                val file = files.createTemp("migration-${row.id}-", ".part")
                temporary = file
                val digest = MessageDigest.getInstance("SHA-256")
                var copied = 0L
                // Cancellation is checked before each 64 KiB read, so a cancelled job stops
                // mid-copy and the catch below removes the partial file.
                val context = coroutineContext
                file.outputStream().use { output ->
                    source.open(row.filePath).use { input ->
                        val buffer = ByteArray(65536)
                        while (true) {
                            context.ensureActive()
                            // Space is checked again on every chunk, because other writers can use
                            // up the disk during the copy.
                            if (files.availableBytes() < RESERVE) throw MigrationSpaceException()
                            val count = input.read(buffer)
                            if (count < 0) break
                            output.write(buffer, 0, count)
                            digest.update(buffer, 0, count)
                            copied += count
                        }
                    }
                    output.flush()
                    // fsync makes the bytes durable before the digest is re-read and the file is
                    // finalized under its final name.
                    output.fd.sync()
                }
                // Pairs the byte count with the lowercase hex digest, for example 0x0a becomes
                // "0a", which matches the shape RecordingStorage.digest is compared against.
                val value = copied to digest.digest().joinToString("") { "%02x".format(it) }
                expectedSize?.let { check(it == value.first) { "Source size changed during migration" } }
                check(RecordingStorage.digest(file.inputStream()) == value) { "Private copy verification failed" }
                // Hashing the source a second time finds writes made to it during the copy, which
                // a single streaming pass would miss.
                check(RecordingStorage.digest(source.open(row.filePath)) == value) { "Source changed during copy" }
                validateAudio(file)
                files.finalizeFile(file, destination)
                value
            }
            // The temporary file has been finalized; it must no longer be released on failure.
            temporary = null; expectedSize?.let { check(it == verified.first) }
            verified
        } catch (t: Throwable) { temporary?.let { files.releaseTemp(it); it.delete() }; throw t }
        coroutineContext.ensureActive()
        files.rememberMigrationSource(row.filePath, destination.absolutePath)
        // The row is published only after the file is finalized, so the row never points to a
        // missing file.
        check(records.publish(row, destination.absolutePath, row.filePath, published.second) == 1) { "Room publication failed" }
        val final = requireNotNull(records.read(row.id))
        // The re-read row must equal the original in every field except the three migration
        // fields; otherwise a concurrent edit is assumed and both copies are kept.
        check(final == row.copy(filePath = destination.absolutePath, legacySourcePath = row.filePath, storageSha256 = published.second)) { "Room publication verification failed; copies retained" }
        return cleanup(final)
    }

    suspend fun cleanup(row: RecordingEntity): Boolean {
        // A row without a legacy reference has nothing to clean; a row without a stored digest
        // can't be checked, so its source is kept.
        val reference = row.legacySourcePath ?: return true
        val expected = row.storageSha256 ?: return false
        val private = File(files.resolveReference(row.filePath))
        if (!private.isFile || RecordingStorage.digest(private.inputStream()).second != expected) return false
        validateAudio(private)
        // The source stays while any other row still references it.
        if (records.sourceReferences(reference) > 0) return false
        return try {
            if (!source.absent(reference)) {
                if (RecordingStorage.digest(source.open(reference)).second != expected) return false
                source.delete(reference)
                if (!source.absent(reference)) return false
            }
            val current = records.read(row.id) ?: return false
            if (current.filePath != row.filePath || current.storageSha256 != expected || current.legacySourcePath != reference) return false
            records.clearLegacy(current) == 1
        } catch (t: CancellationException) { throw t } catch (e: Exception) { false }
    }

    // Free space, in bytes, that migration copies always leave untouched.
    companion object { const val RESERVE: Long = 2 * 1024 * 1024 }
}
