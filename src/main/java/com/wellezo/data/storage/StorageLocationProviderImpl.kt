/*
 * Chooses where encoded recordings are written, publishes them, cleans them up, and reports free
 * space for storage checks. A recording first gets a local temp file from RecordingStorage in
 * prepareRecordingOutput. finalizeRecordingOutput later copies that file to the folder stored in
 * settings, or to shared media when none is set, then releases and deletes the temp.
 * discardRecordingOutput instead removes the temp and any Saf destination document, attempting
 * both steps and throwing the first failure. The top-level helpers hold the deletion, cleanup and
 * space-reserve rules.
 */
package com.wellezo.data.storage

import android.content.Context
import android.net.Uri
import android.os.Environment
import android.os.StatFs
import android.os.storage.StorageManager
import android.provider.DocumentsContract

import androidx.documentfile.provider.DocumentFile

import com.wellezo.data.export.VerifiedExportCopy
import com.wellezo.domain.model.StreamedPcmAudio
import com.wellezo.domain.repository.SettingsRepository
import com.wellezo.domain.safety.PhysicalStorageState
import com.wellezo.domain.storage.PreparedRecordingOutput
import com.wellezo.domain.storage.StorageLocationProvider

import dagger.hilt.android.qualifiers.ApplicationContext

import java.io.File
import java.io.IOException
import java.nio.file.Files
import java.nio.file.NoSuchFileException
import java.util.concurrent.CancellationException

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext

/**
 * Implements [StorageLocationProvider].
 *
 * Destination:
 * - [PreparedRecordingOutput.Internal] writes to a local temp file that is
 *   published to its destination once the output is finalized.
 * - [PreparedRecordingOutput.Saf] is no longer allocated; such outputs can
 *   only be discarded.
 */
@Singleton
class StorageLocationProviderImpl @Inject constructor(
    @ApplicationContext private val context: Context,
    private val settingsRepository: SettingsRepository,
    private val ioDispatcher: CoroutineDispatcher,
    private val recordingStorage: RecordingStorage = RecordingStorage(context),
) : StorageLocationProvider {

    /**
     * Cache free space is always measured. Target free space comes from the selected tree when it
     * is writable, otherwise from external storage when RecordingStorage is available and the
     * media is mounted, and otherwise it is null. The pending reserve is counted from the PCM
     * spool directory.
     */
    override suspend fun physicalStorageState(): PhysicalStorageState =
        withContext(ioDispatcher) {
            val applicationFree = freeBytes(context.cacheDir)
            val settings = settingsRepository.settings.first()
            val folderUri = settings.recordingFolderUri
            val sharedFree = if (folderUri != null) {
                // writableTree throws when the folder is unusable, and runCatching turns that into
                // a null target rather than failing the whole snapshot. freeBytesForTreeUri can
                // also yield null.
                runCatching { writableTree(folderUri) }
                    .takeIf { it.isSuccess }
                    ?.let { freeBytesForTreeUri(folderUri) }
            } else if (recordingStorage.isAvailable() &&
                Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED
            ) {
                // freeBytes returns 0 when StatFs fails, so 0 can mean "not measurable" as well as
                // "full".
                freeBytes(Environment.getExternalStorageDirectory())
            } else {
                null
            }
            PhysicalStorageState(
                cacheFreeBytes = applicationFree,
                targetFreeBytes = sharedFree,
                pendingFinalizationBytes = pendingPcmFinalizationReserveBytes(
                    File(context.noBackupFilesDir, StreamedPcmAudio.SPOOL_DIRECTORY_NAME),
                ),
            )
        }

    /**
     * Allocates a fully owned local file for the encoded output.
     *
     * The user-selected folder is not contacted here; it is only opened when
     * the output is finalized.
     */
    override suspend fun prepareRecordingOutput(
        fileName: String,
    ): PreparedRecordingOutput = withContext(ioDispatcher) {
        val destinationUri = settingsRepository.settings.first().recordingFolderUri
        // Only a case-insensitive ".wav" ending keeps WAV: "talk.WAV" gives ".wav", while
        // "talk.mp3" or "talk" gives ".opus".
        val extension = if (fileName.endsWith(".wav", ignoreCase = true)) ".wav" else ".opus"
        val encodedTemp = recordingStorage.createTemp(
            prefix = "recording-",
            suffix = extension,
        )
        PreparedRecordingOutput.Internal(
            writeFile = encodedTemp,
            displayName = fileName,
            treeUri = destinationUri,
        )
    }

    /**
     * Publishes the encoded temp file to the selected folder, or to shared
     * media when no folder is set, and returns the resulting URI.
     */
    override suspend fun finalizeRecordingOutput(
        output: PreparedRecordingOutput,
    ): String = withContext(ioDispatcher) {
        when (output) {
            is PreparedRecordingOutput.Internal -> {
                // Kotlin's extension has no dot and is case-sensitive. The temp from
                // prepareRecordingOutput ends in "wav" or "opus", so an opus temp is published as
                // "ogg".
                val extension = if (output.writeFile.extension == "wav") "wav" else "ogg"
                val publishedName = SharedRecordingMedia.newName(output.displayName, extension)
                // publishToTree throws on failure instead of returning null, so shared media is
                // used only when no tree is configured. After a failed tree publish the temp stays
                // in place for discardRecordingOutput.
                val published = output.treeUri?.let { configuredTree ->
                    publishToTree(
                        configuredTree,
                        publishedName,
                        extension,
                        output.writeFile,
                    )
                }
                val uri = published ?: SharedRecordingMedia(
                    context = context,
                ).publish(
                    file = output.writeFile,
                    name = publishedName,
                )
                // The temp is released and deleted only after a successful publish. The boolean
                // returned by delete is ignored here.
                recordingStorage.releaseTemp(output.writeFile)
                output.writeFile.delete()
                uri
            }
            is PreparedRecordingOutput.Saf -> throw IOException(
                "Shared originals are no longer allocated",
            )
        }
    }

    /**
     * fromTreeUri may return null. A null result, a non-directory and a non-writable directory all
     * map to the same IOException.
     */
    private fun writableTree(rawUri: String): DocumentFile = (
        DocumentFile.fromTreeUri(context, Uri.parse(rawUri))
        ).takeIf { it != null && it.isDirectory && it.canWrite() }
        ?: throw IOException("Selected recording folder is unavailable")

    private suspend fun publishToTree(
        treeUri: String,
        publishedName: String,
        extension: String,
        source: File,
    ): String {
        val mime = if (extension == "wav") "audio/wav" else OPUS_MIME_TYPE
        // Replaces the first prefix occurrence in the name and strips the last extension, leaving
        // the passed MIME type to describe the format.
        val fallbackLabel = publishedName.replaceFirst("Elara-", "Elara-folder-")
            .substringBeforeLast('.')
        val document = writableTree(treeUri).createFile(mime, fallbackLabel)
            ?: throw IOException("Could not create recording in selected folder")
        val resolver = context.contentResolver
        // Captured here so the non-suspending copy and verify callbacks can still check
        // cancellation through ensureActive.
        val coroutineContext = currentCoroutineContext()
        return try {
            // Mode "wt" truncates any existing content. The value copy returns is the reference
            // that verify compares the read-back data against.
            val expected = resolver.openOutputStream(document.uri, "wt")
                ?.use { output ->
                    VerifiedExportCopy.copy(source.inputStream(), output) {
                        coroutineContext.ensureActive()
                    }
                }
                ?: throw IOException("Could not open recording destination")
            val written = resolver.openInputStream(document.uri)
                ?: throw IOException("Could not verify recording")
            VerifiedExportCopy.verify(written, expected) { coroutineContext.ensureActive() }
            document.uri.toString()
        } catch (error: Exception) {
            // Any failure, including cancellation, removes the partly written document. Errors
            // from the delete are swallowed so the original error propagates.
            runCatching { document.delete() }
            throw error
        }
    }

    /** Removes the temp file and any unfinished destination document. */
    override suspend fun discardRecordingOutput(output: PreparedRecordingOutput) {
        // Both cleanups are attempted even when the first fails, so a stuck temp file does not
        // leave a destination document behind.
        cleanupRecordingOutput(
            temporary = {
                recordingStorage.releaseTemp(output.writeFile)
                if (!deletionCompleted(output.writeFile.delete()) {
                        // A false delete still counts as success when the file is already gone. A
                        // stale temp path therefore does not fail the discard.
                        !Files.notExists(output.writeFile.toPath())
                    }
                ) {
                    throw IOException("Unable to remove temporary encoded recording")
                }
            },
            destination = {
                if (output is PreparedRecordingOutput.Saf) {
                    val uri = Uri.parse(output.destinationUri)
                    val document = DocumentFile.fromSingleUri(context, uri)
                    // fromSingleUri may return null, which counts as a failed delete. The
                    // existence query then decides the outcome.
                    val safDeleted = deletionCompleted(document?.delete() == true) {
                        safFileExists(uri)
                    }
                    if (!safDeleted) {
                        throw IOException("Unable to remove incomplete recording document")
                    }
                }
            },
        )
    }

    override suspend fun deleteRecordingFile(filePath: String) {
        withContext(ioDispatcher) {
            recordingStorage.delete(filePath)
        }
    }

    /**
     * A null cursor makes confirmedDocumentExists throw, so an unknown state is never treated as
     * "deleted".
     */
    private fun safFileExists(uri: Uri): Boolean =
        confirmedDocumentExists {
            val cursor = context.contentResolver.query(
                uri,
                arrayOf(DocumentsContract.Document.COLUMN_DOCUMENT_ID),
                null,
                null,
                null,
            )
            cursor?.use { it.moveToFirst() }
        }

    /**
     * Measures free space on the storage volume that holds the selected tree,
     * or returns null when that volume cannot be determined.
     */
    private fun freeBytesForTreeUri(rawUri: String): Long? {
        // The volume name is the tree document id before ':', for example "primary:Music" gives
        // "primary" and "1234-ABCD:Rec" gives "1234-ABCD". The app's external files directories
        // are then scanned for one on a matching volume, matched by the primary flag or by UUID.
        // The result is null when nothing matches.
        val uri = runCatching { Uri.parse(rawUri) }.getOrNull() ?: return null
        val treeDocument = runCatching { DocumentsContract.getTreeDocumentId(uri) }.getOrNull()
            ?: return null
        val volumeName = treeDocument.substringBefore(':').takeIf { it.isNotBlank() } ?: return null
        val manager = context.getSystemService(StorageManager::class.java)
        val volumeDirectory = context.getExternalFilesDirs(null).firstOrNull { directory ->
            val volume = runCatching { manager?.getStorageVolume(directory) }.getOrNull()
            volume != null &&
                (volume.isPrimary && volumeName == "primary" || volume.uuid == volumeName)
        } ?: return null
        return freeBytes(volumeDirectory)
    }

    private fun freeBytes(directory: File): Long =
        runCatching { StatFs(directory.absolutePath).availableBytes }.getOrDefault(0L)

    private companion object {
        const val CONTENT_URI_SCHEME = "content://"
        const val OPUS_MIME_TYPE = "audio/ogg"
    }

}

/**
 * stillExists is called only when delete returned false, so no existence check runs after a
 * confirmed delete.
 */
internal fun deletionCompleted(deleteReturnedTrue: Boolean, stillExists: () -> Boolean): Boolean =
    deleteReturnedTrue || !stillExists()

/**
 * Cancellation is rethrown at once. Any other delete error is kept and thrown only if absent()
 * reports the item still present. A plain false with the item still present raises a generic
 * IOException.
 */
internal fun deleteOrConfirmAbsent(delete: () -> Boolean, absent: () -> Boolean) {
    var failure: Exception? = null
    try {
        if (delete()) return
    } catch (exception: CancellationException) {
        throw exception
    } catch (exception: Exception) {
        failure = exception
    }
    if (!absent()) throw failure ?: IOException("Unable to delete recording document")
}

/**
 * A null result means the query could not run, and it becomes an error rather than "absent".
 */
internal fun confirmedDocumentExists(queryHasRow: () -> Boolean?): Boolean =
    queryHasRow() ?: throw IOException("Unable to confirm recording document absence")

/**
 * The first failure is thrown, and a later distinct one is attached as suppressed. The identity
 * check matters because addSuppressed rejects an exception suppressing itself.
 */
internal fun cleanupRecordingOutput(temporary: () -> Unit, destination: () -> Unit) {
    var failure: Exception? = null
    try {
        temporary()
    } catch (exception: Exception) {
        failure = exception
    }
    try {
        destination()
    } catch (exception: Exception) {
        if (failure == null) failure = exception else if (failure !== exception) failure.addSuppressed(exception)
    }
    failure?.let { throw it }
}

/**
 * A missing directory reserves 0, and a listing failure throws. Files removed between listing and
 * sizing are skipped, so their size is not counted.
 */
internal fun pendingPcmFinalizationReserveBytes(directory: File): Long {
    val path = directory.toPath()
    if (Files.notExists(path)) return 0
    val files = directory.listFiles { file ->
        file.name.startsWith("conversation-") && file.name.endsWith(".pcm.tmp")
    } ?: throw IOException("Unable to inspect pending PCM storage")
    var reserved = 0L
    for (file in files) {
        val length = try { Files.size(file.toPath()) } catch (exception: NoSuchFileException) { continue }
        // Saturates at Long.MAX_VALUE instead of overflowing.
        reserved += pcmFinalizationReserveBytes(length).coerceAtMost(Long.MAX_VALUE - reserved)
    }
    return reserved
}

/**
 * The byte count is divided by 88200 and rounded up, then multiplied by 24000, and a fixed 131072
 * is added. For example, 100000 bytes gives 2 blocks, which is 2 × 24000 + 131072 = 179072. Zero
 * bytes gives exactly 131072.
 */
internal fun pcmFinalizationReserveBytes(rawBytes: Long): Long {
    require(rawBytes >= 0)
    val frames = rawBytes / 88200L +
        if (rawBytes % 88200L == 0L) 0L else 1L
    // Guards the multiplication below against overflow.
    if (frames > (Long.MAX_VALUE - 131072L) / 24000L) return Long.MAX_VALUE
    return frames * 24000L + 131072L
}
