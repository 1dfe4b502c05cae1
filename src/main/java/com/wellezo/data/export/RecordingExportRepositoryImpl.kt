/*
 * Copies recordings into cache files, or packs folders of them into one zip, and hands each out as
 * a FileProvider content URI for sharing. Later it copies those files to a destination document or
 * folder tree the user picked. Every public entry point checks the export entitlement first.
 * Preparation and writing run on the IO dispatcher while holding storage.mutationMutex, and every
 * copy is fingerprinted and re-read to verify it. A file moves from preparing to staged when
 * registered, and writingUris marks URIs under copy so discarding skips them.
 */
package com.wellezo.data.export

import android.content.Context
import android.net.Uri
import android.provider.DocumentsContract
import androidx.core.content.FileProvider
import com.wellezo.R
import com.wellezo.core.locale.localizedString
import com.wellezo.data.database.dao.RecordingDao
import com.wellezo.data.storage.RecordingStorage
import com.wellezo.domain.model.RecordingExportFolder
import com.wellezo.domain.model.RecordingExportItem
import com.wellezo.domain.model.RecordingExportResult
import com.wellezo.domain.repository.EntitlementRepository
import com.wellezo.domain.repository.ExportDestinationResult
import com.wellezo.domain.repository.RecordingExportRepository
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.util.concurrent.CancellationException
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

@Singleton
class RecordingExportRepositoryImpl @Inject constructor(
    @param:ApplicationContext private val context: Context,
    private val entitlements: EntitlementRepository,
    private val recordings: RecordingDao,
    private val storage: RecordingStorage
) : RecordingExportRepository {
    /**
     * Content URI string handed to callers mapped to its cache file, export file name and MIME
     * type; write and discardPreparedExport look entries up by that URI.
     */
    private val staged = linkedMapOf<String, Staged>()
    /**
     * Files created by newStage but not yet registered; counted as active so the stale-file sweep
     * never deletes a copy still in progress.
     */
    private val preparing = linkedSetOf<File>()
    /**
     * URIs reserved by an ongoing write; write refuses a URI already here, and
     * discardPreparedExport leaves these files in place.
     */
    private val writingUris = linkedSetOf<String>()
    /**
     * Every read or change of staged, preparing and writingUris happens inside
     * synchronized(leaseLock).
     */
    private val leaseLock = Any()

    override suspend fun prepareSingleRecordingExport(
        filePath: String,
        displayName: String
    ): RecordingExportResult {
        // Returns RequiresPremium before any file is touched.
        if (!entitlements.current().canExport) return RecordingExportResult.RequiresPremium
        return prepare(listOf(RecordingExportItem(filePath, displayName)))
    }

    override suspend fun prepareBulkRecordingsExport(
        recordings: List<RecordingExportItem>
    ): RecordingExportResult {
        if (!entitlements.current().canExport) return RecordingExportResult.RequiresPremium
        return prepare(recordings)
    }

    /**
     * Copies each item into its own stage file, verifies it and registers it; one URI yields
     * ShareSingleReady, more yield ShareMultipleReady. Any failure discards the URIs already
     * registered by this call.
     */
    private suspend fun prepare(
        items: List<RecordingExportItem>
    ): RecordingExportResult = withContext(Dispatchers.IO) {
        val uris = mutableListOf<String>()
        try {
            // An empty list throws IllegalArgumentException, which the generic catch below turns
            // into Failure.
            require(items.isNotEmpty())
            storage.mutationMutex.withLock {
                items.forEach { item ->
                    coroutineContext.ensureActive()
                    // The path must match a database row that is not soft-deleted; otherwise an
                    // exception ends the whole batch.
                    requireKnownRecording(item.filePath)
                    val target = newStage(".ogg")
                    try {
                        // Captured so the callbacks passed to copy and verify can check this
                        // coroutine for cancellation.
                        val callerContext = coroutineContext
                        val fingerprint = target.outputStream().use { output ->
                            VerifiedExportCopy.copy(
                                storage.openInput(item.filePath),
                                output
                            ) { callerContext.ensureActive() }
                        }
                        // Re-reads the finished stage file and compares it with the fingerprint
                        // taken while writing.
                        VerifiedExportCopy.verify(
                            target.inputStream(), fingerprint
                        ) { callerContext.ensureActive() }
                        uris += register(
                            target, safeName(item.displayName, ".ogg"), AUDIO_MIME
                        )
                    } catch (error: Throwable) {
                        // Deletes the unregistered temp file here, so the outer catch only has to
                        // discard URIs already registered.
                        discardUnregistered(target)
                        throw error
                    }
                }
            }
            // Each item adds exactly one URI or throws, so a single URI means a single item and
            // items.single() holds.
            if (uris.size == 1) {
                RecordingExportResult.ShareSingleReady(
                    contentUri = uris.single(),
                    mimeType = AUDIO_MIME,
                    chooserTitle = context.localizedString(
                        R.string.record_details_export_chooser_title,
                        items.single().displayName
                    )
                )
            } else {
                RecordingExportResult.ShareMultipleReady(
                    contentUris = uris.toList(),
                    mimeType = AUDIO_MIME,
                    chooserTitle = context.localizedString(
                        R.string.history_export_multiple_chooser_title,
                        uris.size
                    )
                )
            }
        } catch (error: CancellationException) {
            // Cleanup runs, then cancellation is rethrown rather than reported as Failure.
            discardPreparedExport(uris)
            throw error
        } catch (_: Exception) {
            discardPreparedExport(uris)
            RecordingExportResult.Failure(
                context.localizedString(R.string.export_destination_failed)
            )
        }
    }

    /**
     * Checks every recording in every folder, then writes all of them into one zip archive,
     * registered as a single shareable URI.
     */
    override suspend fun prepareFolderExport(
        folders: List<RecordingExportFolder>
    ): RecordingExportResult {
        if (!entitlements.current().canExport) return RecordingExportResult.RequiresPremium
        return withContext(Dispatchers.IO) {
            var target: File? = null
            try {
                storage.mutationMutex.withLock {
                    require(folders.isNotEmpty())
                    folders.flatMap { it.recordings }.forEach {
                        requireKnownRecording(it.filePath)
                    }
                    val archive = newStage(".zip")
                    // Kept outside the lock block so the catch clauses can delete a partial
                    // archive.
                    target = archive
                    val callerContext = coroutineContext
                    FolderArchiveWriter.write(
                        folders,
                        archive.outputStream(),
                        { callerContext.ensureActive() }
                    ) { storage.openInput(it) }
                    RecordingExportResult.ShareSingleReady(
                        contentUri = register(archive, "Elara.zip", ZIP_MIME),
                        mimeType = ZIP_MIME,
                        chooserTitle = context.localizedString(
                            R.string.history_folder_export_title
                        )
                    )
                }
            } catch (error: CancellationException) {
                target?.let(::discardUnregistered)
                throw error
            } catch (_: Exception) {
                target?.let(::discardUnregistered)
                RecordingExportResult.Failure(
                    context.localizedString(R.string.export_destination_failed)
                )
            }
        }
    }

    /**
     * Non-tree mode: the destination URI itself is opened and overwritten.
     */
    override suspend fun writePreparedSingleExport(
        contentUri: String,
        destinationUri: String
    ): ExportDestinationResult {
        if (!entitlements.current().canExport) return ExportDestinationResult.RequiresPremium
        return write(listOf(contentUri), destinationUri, false)
    }

    override suspend fun writePreparedBulkExport(
        contentUris: List<String>,
        destinationTreeUri: String
    ): ExportDestinationResult {
        if (!entitlements.current().canExport) return ExportDestinationResult.RequiresPremium
        return write(contentUris, destinationTreeUri, true)
    }

    /**
     * Reserves the URIs, resolves the destination, copies and verifies each staged file, and only
     * after every copy succeeds releases and discards the stages. On failure the stages stay
     * registered, so the same URIs can be written again.
     */
    private suspend fun write(
        uris: List<String>,
        destination: String,
        tree: Boolean
    ): ExportDestinationResult = withContext(Dispatchers.IO) {
        val destinations = mutableListOf<Uri>()
        try {
            storage.mutationMutex.withLock {
                synchronized(leaseLock) {
                    require(uris.isNotEmpty())
                    require(uris.all { staged[it] != null && it !in writingUris })
                    // Reserved before leaseLock is released, so a concurrent discardPreparedExport
                    // cannot delete a file mid-copy.
                    writingUris.addAll(uris)
                }
                try {
                    val destinationRoot = Uri.parse(destination)
                    val parent = if (tree) {
                        // Tree mode needs a tree URI whose root document resolves to a valid
                        // document URI; otherwise IOException gives Failure.
                        if (!DocumentsContract.isTreeUri(destinationRoot)) throw IOException()
                        DocumentsContract.buildDocumentUriUsingTree(
                            destinationRoot,
                            DocumentsContract.getTreeDocumentId(destinationRoot)
                        ).takeIf {
                            DocumentsContract.isDocumentUri(context, it)
                        } ?: throw IOException()
                    } else null
                    uris.forEach { uri ->
                        val source = synchronized(leaseLock) {
                            // Read again under the lock; the reservation made above keeps
                            // discardPreparedExport from removing it.
                            requireNotNull(staged[uri])
                        }
                        val target = if (tree) {
                            DocumentsContract.createDocument(
                                context.contentResolver,
                                requireNotNull(parent),
                                source.mime,
                                source.name
                            )?.also(destinations::add) ?: throw IOException()
                        } else {
                            destinationRoot
                        }
                        copyDestination(source, target)
                    }
                } finally {
                    // Releases the reservation on success and on failure alike.
                    synchronized(leaseLock) { writingUris.removeAll(uris) }
                }
                // Runs only after every copy and check has succeeded.
                discardPreparedExport(uris)
                ExportDestinationResult.Saved
            }
        } catch (error: CancellationException) {
            // Only documents created in tree mode are listed, so in single mode nothing the user
            // picked is deleted.
            cleanupDestinations(destinations)
            throw error
        } catch (_: ExportDenied) {
            cleanupDestinations(destinations)
            ExportDestinationResult.Failure(
                context.localizedString(R.string.export_destination_failed)
            )
        } catch (_: Exception) {
            cleanupDestinations(destinations)
            ExportDestinationResult.Failure(
                context.localizedString(R.string.export_destination_failed)
            )
        }
    }

    /**
     * Opens the destination with mode "wt" (write, truncate), copies while taking a fingerprint,
     * then opens it again for reading and verifies against that fingerprint.
     */
    private suspend fun copyDestination(source: Staged, destination: Uri) {
        val callerContext = coroutineContext
        val output = context.contentResolver.openOutputStream(destination, "wt")
            ?: throw IOException("Cannot open export")
        val fingerprint = try {
            VerifiedExportCopy.copy(FileInputStream(source.file), output) {
                callerContext.ensureActive()
            }
        } catch (error: Throwable) {
            // Closes the output on a failed copy; a close error is swallowed so the original error
            // is rethrown.
            runCatching { output.close() }
            throw error
        }
        VerifiedExportCopy.verify(
            context.contentResolver.openInputStream(destination)
                ?: throw IOException("Cannot verify export"),
            fingerprint
        ) { callerContext.ensureActive() }
    }

    /**
     * Tries to delete every URI even after one fails; deletion runs before "&& complete", so it is
     * never skipped. Returns true only if all deletions succeeded.
     */
    private fun cleanupDestinations(uris: List<Uri>): Boolean =
        uris.fold(true) { complete, uri ->
            runCatching {
                DocumentsContract.deleteDocument(context.contentResolver, uri)
            }.getOrDefault(false) && complete
        }

    /**
     * Throws IOException for a path with no database row and IllegalArgumentException for a
     * soft-deleted one.
     */
    private suspend fun requireKnownRecording(path: String) {
        val recording = recordings.getByFilePath(path) ?: throw IOException("Unknown recording")
        require(recording.deletedAt == null)
    }

    /**
     * Ensures the exports directory exists, sweeps old files, then creates a fresh temp file and
     * marks it as preparing, all under leaseLock.
     */
    private fun newStage(suffix: String): File = synchronized(leaseLock) {
        val dir = File(context.cacheDir, "exports")
        if (!dir.isDirectory && !dir.mkdirs()) throw IOException("Cannot stage export")
        val activeStages = staged.values.map { it.file.absolutePath }.toSet() +
            preparing.map { it.absolutePath }
        // Stage files older than a day that are no longer in use are removed.
        val staleBefore = System.currentTimeMillis() - 24 * 60 * 60 * 1000L
        dir.listFiles()?.filter {
            it.isFile && it.name.startsWith("elara-export-") &&
                it.absolutePath !in activeStages && it.lastModified() < staleBefore
        }?.forEach { it.delete() }
        // This sweep has no active-file check and only removes files whose name starts with
        // "elara-folders-".
        File(context.cacheDir, "folder_exports").listFiles()?.filter {
            it.isFile && it.name.startsWith("elara-folders-") &&
                it.lastModified() < staleBefore
        }?.forEach { it.delete() }
        // The "elara-export-" prefix matches the sweep filter above, so abandoned stages get
        // cleaned up later.
        File.createTempFile("elara-export-", suffix, dir).also(preparing::add)
    }

    /**
     * Builds the content URI with authority "<packageName>.fileprovider", then moves the file from
     * preparing into staged under that URI.
     */
    private fun register(file: File, name: String, mime: String): String =
        synchronized(leaseLock) {
            val uri = FileProvider.getUriForFile(context, authority(), file)
                .toString()
            staged[uri] = Staged(file, name, mime)
            preparing.remove(file)
            uri
        }

    /**
     * Removes the file from both collections and returns whether the file deletion succeeded.
     */
    private fun discardUnregistered(file: File): Boolean = synchronized(leaseLock) {
        preparing.remove(file)
        staged.entries.removeAll { it.value.file == file }
        file.delete()
    }

    /**
     * Unknown URIs are ignored and reserved ones are left alone; each other URI's entry is removed
     * and its file deleted.
     */
    override fun discardPreparedExport(contentUris: List<String>) = synchronized(leaseLock) {
        contentUris.filterNot(writingUris::contains).forEach {
            staged.remove(it)?.file?.delete()
        }
    }

    private fun authority(): String = "${context.packageName}.fileprovider"

    private data class Staged(
        val file: File,
        val name: String,
        val mime: String
    )

    private class ExportDenied : IOException()

    private companion object {
        const val AUDIO_MIME = "audio/ogg"
        const val ZIP_MIME = "application/zip"
        /**
         * Example: "Call: 1/2.ogg" loses ".ogg", ':' and '/' become '_', giving "Call_ 1_2.ogg".
         * Leading or trailing dots are trimmed, the stem is capped at 100 chars, and a blank stem
         * becomes "recording".
         */
        fun safeName(value: String, suffix: String): String {
            val stem = value.removeSuffix(".ogg").removeSuffix(".opus")
            val cleanStem = stem.replace(Regex("[\\\\/:*?\"<>|\\p{Cntrl}]"), "_")
                .trim()
                .trim('.')
                .take(100)
                .ifBlank { "recording" }
            return cleanStem + suffix
        }
    }
}
