/*
 * Keeps recordings in the shared MediaStore audio collection, in FOLDER and its TRASH subfolder.
 * publish copies a local file into a hidden pending row and compares digests, and optionally
 * checks the audio track, before making the row visible; any failure deletes the row. list and
 * item read rows back as Item values through one query helper. moveForTrash moves entries between
 * the two folders and stores the trash time in the name. delete removes entries, or throws a
 * consent exception when the platform needs the user to approve.
 */
package com.wellezo.data.storage

import android.Manifest
import android.app.RecoverableSecurityException
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.pm.PackageManager
import android.media.MediaExtractor
import android.media.MediaFormat
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import androidx.core.net.toUri
import java.io.File
import java.io.IOException
import java.util.UUID
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.ensureActive

/** MediaStore-owned recordings under Music/Elara and its Trash subfolder. */
internal class SharedRecordingMedia(private val context: Context) {
    data class Item(val uri: String, val name: String, val path: String, val bytes: Long, val addedMs: Long, val durationMs: Long) {
        /**
         * The trash time is read only for items in TRASH. For example, "Trash-1700-take.ogg" in
         * TRASH gives deletedAt 1700 and originalName "take.ogg". A name that does not match the
         * pattern keeps originalName as the full name.
         */
        val deletedAt get() = if (path == TRASH) trashName.matchEntire(name)?.groupValues?.get(1)?.toLongOrNull() else null
        val originalName get() = trashName.matchEntire(name)?.groupValues?.get(2) ?: name
    }

    private val resolver get() = context.contentResolver
    private val collection get() = MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)

    suspend fun publish(file: File, name: String, path: String = FOLDER, verifyAudio: Boolean = false): String {
        // The source digest is taken before the insert so the copy can later be compared against
        // it.
        val source = RecordingStorage.digest(file.inputStream())
        val destination = resolver.insert(collection, ContentValues().apply {
            put(MediaStore.Audio.Media.DISPLAY_NAME, name)
            // The MIME type comes only from the extension, ignoring case. Every name that does not
            // end in .wav is labelled audio/ogg.
            put(MediaStore.Audio.Media.MIME_TYPE, if (name.endsWith(".wav", true)) "audio/wav" else "audio/ogg")
            put(MediaStore.Audio.Media.RELATIVE_PATH, path)
            // A pending row stays out of list, which selects only IS_PENDING = 0, until the
            // verified copy is published at the end.
            put(MediaStore.Audio.Media.IS_PENDING, 1)
        }) ?: throw IOException("Could not allocate shared recording")
        try {
            // Mode "wt" truncates the file, so no stale bytes can remain beyond the new copy.
            val descriptor = resolver.openFileDescriptor(destination, "wt") ?: throw IOException("Could not open shared recording")
            ParcelFileDescriptor.AutoCloseOutputStream(descriptor).use { output ->
                file.inputStream().use { input ->
                    val buffer = ByteArray(65_536)
                    while (true) {
                        // Cancellation is checked once per 64 KiB chunk. A cancellation exception
                        // reaches the catch below, which removes the partial row.
                        coroutineContext.ensureActive()
                        val read = input.read(buffer)
                        if (read < 0) break
                        output.write(buffer, 0, read)
                    }
                }
                output.flush()
                // The data is synced to storage before it is read back for the digest comparison.
                descriptor.fileDescriptor.sync()
            }
            check(digest(destination.toString()) == source) { "Shared audio verification failed" }
            if (verifyAudio) requireReadableAudio(destination.toString())
            coroutineContext.ensureActive()
            // The check fails unless exactly one row changed to not pending. That failure also
            // triggers the cleanup delete.
            check(resolver.update(destination, ContentValues().apply { put(MediaStore.Audio.Media.IS_PENDING, 0) }, null, null) == 1)
        } catch (failure: Throwable) {
            // runCatching stops a failed cleanup from replacing the original failure that is
            // rethrown.
            runCatching { resolver.delete(destination, null, null) }
            throw failure
        }
        return destination.toString()
    }

    fun digest(uri: String) = RecordingStorage.digest(resolver.openInputStream(uri.toUri()) ?: throw IOException("Shared audio unavailable"))

    /** Returns the first audio track's duration in milliseconds, or 0 when it is unknown. */
    fun requireReadableAudio(uri: String): Long {
        val extractor = MediaExtractor()
        try {
            extractor.setDataSource(context, uri.toUri(), null)
            val format = (0 until extractor.trackCount).map { extractor.getTrackFormat(it) }
                .firstOrNull { track -> track.getString(MediaFormat.KEY_MIME)?.startsWith("audio/") == true }
                ?: throw IOException("No readable audio track")
            // MediaFormat gives the duration in microseconds. For example, 2_500_000 divided by
            // 1_000 returns 2500 ms.
            return if (format.containsKey(MediaFormat.KEY_DURATION)) format.getLong(MediaFormat.KEY_DURATION) / 1_000 else 0
        } finally { extractor.release() }
    }

    fun list(): List<Item> = query(collection, "${MediaStore.Audio.Media.IS_PENDING} = 0 AND ${MediaStore.Audio.Media.RELATIVE_PATH} IN (?, ?)", arrayOf(FOLDER, TRASH))

    fun item(uri: String): Item? = query(uri.toUri(), null, null).singleOrNull()

    private fun query(base: Uri, selection: String?, arguments: Array<String>?) = resolver.query(
        base, arrayOf(
            MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.RELATIVE_PATH,
            MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.DATE_ADDED, MediaStore.Audio.Media.DURATION),
        selection, arguments, null,
    )?.use {
        // The columns are read by position, so they must follow the projection order above.
        // DATE_ADDED is in seconds and is multiplied by 1_000 into ms. Each row's uri is rebuilt
        // from its _ID on the collection.
        generateSequence { if (it.moveToNext()) Item(
            ContentUris.withAppendedId(collection, it.getLong(0)).toString(), it.getString(1).orEmpty(),
            it.getString(2).orEmpty(), it.getLong(3), it.getLong(4) * 1_000, it.getLong(5)) else null }.toList()
    } ?: throw IOException("Shared recordings could not be listed")

    /** Moves a shared recording between the recordings folder and Trash; write denials are ignored. */
    fun moveForTrash(uri: String, deletedAt: Long?) {
        val source = item(uri) ?: return
        val targetPath = if (deletedAt == null) FOLDER else TRASH
        // Only items that are already in FOLDER or TRASH, and not already at the target, are
        // moved. All other items return unchanged.
        if (source.path == targetPath || setOf(FOLDER, TRASH).none(source.path::equals)) return
        try {
            check(resolver.update(uri.toUri(), ContentValues().apply {
                put(MediaStore.Audio.Media.RELATIVE_PATH, targetPath)
                // Because originalName removes any existing trash prefix, trashing an item never
                // stacks prefixes, and restoring it brings back the plain name.
                put(MediaStore.Audio.Media.DISPLAY_NAME, deletedAt?.let { trashDisplayName(it, source.originalName) } ?: source.originalName)
            }, null, null) == 1)
        } catch (_: SecurityException) {}
    }

    fun delete(uri: String) {
        val target = uri.toUri()
        val deleted = try { resolver.delete(target, null, null) } catch (failure: SecurityException) {
            // From Android R on, a delete request is built for any denial. On older versions only
            // a RecoverableSecurityException carries an intent; otherwise the original exception
            // is rethrown.
            val intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) MediaStore.createDeleteRequest(resolver, listOf(target)).intentSender
                else (failure as? RecoverableSecurityException)?.userAction?.actionIntent?.intentSender
            throw intent?.let { SharedMediaDeleteConsent(uri, it, failure) } ?: failure
        }
        // If no row was deleted, the call still counts as success only when read permission is
        // granted and the item can no longer be found. Without permission, the item's absence
        // cannot be confirmed.
        if (deleted <= 0 && (context.checkSelfPermission(readPermission()) != PackageManager.PERMISSION_GRANTED || item(uri) != null)) {
            throw IOException("Shared recording deletion could not be confirmed")
        }
    }

    companion object {
        val FOLDER = Environment.DIRECTORY_MUSIC + "/Elara/"
        val TRASH = "${FOLDER}Trash/"
        private val trashName = Regex("Trash-(\\d+)-(.+)")
        fun isMediaReference(path: String) = path.startsWith("content://media/")
        fun trashDisplayName(at: Long, name: String) = "Trash-$at-$name"
        /** Builds a MediaStore-safe file name from the given base. */
        fun newName(base: String, extension: String) = "Elara-${base.substringBeforeLast('.').replace(Regex("[^A-Za-z0-9_-]"), "_")}-${UUID.randomUUID()}.$extension"
        /**
         * From Android 13 on, audio access uses READ_MEDIA_AUDIO in place of the broad storage
         * permission.
         */
        fun readPermission() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) Manifest.permission.READ_MEDIA_AUDIO else Manifest.permission.READ_EXTERNAL_STORAGE
    }
}
