package com.wellezo.data.storage

import android.content.Context
import android.content.pm.PackageManager
import androidx.documentfile.provider.DocumentFile
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.nio.file.Files
import java.nio.file.StandardCopyOption
import java.security.MessageDigest
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.sync.Mutex

@Singleton
open class RecordingStorage private constructor(
    private val rootProvider: () -> File?,
    private val context: Context?,
) {
    @Inject constructor(@ApplicationContext context: Context) : this({ context.filesDir }, context)
    constructor(root: File) : this({ root }, null)

    val mutationMutex = Mutex()
    /**
     * Absolute paths of temps handed out by createTemp and not yet released.
     * cleanupAbandonedMigrationTemps skips these.
     */
    private val leasedTemps = ConcurrentHashMap.newKeySet<String>()
    /**
     * Maps a source path to its migration target. It is held only in memory, so a new instance
     * starts empty.
     */
    private val migratedSources = ConcurrentHashMap<String, String>()

    fun rememberMigrationSource(source: String, target: String) { migratedSources[source] = target }
    fun resolvePlaybackReference(path: String): String {
        val target = migratedSources[path]?.let(::resolveReference)
        // The migrated target wins only if it is a media reference or an existing file. Otherwise
        // the original path is resolved as usual.
        return target?.takeIf {
            SharedRecordingMedia.isMediaReference(it) || File(it).isFile
        } ?: resolveReference(path)
    }

    private fun root() = requireNotNull(rootProvider()) { "Private storage unavailable" }

    fun directory(name: String): File {
        require(name in setOf("recordings", "trash", "temp"))
        return File(root(), name).apply {
            // mkdirs also returns false when another thread created the folder first, so
            // isDirectory is checked again before failing.
            if (!isDirectory && !mkdirs() && !isDirectory) throw IOException("Private storage unavailable")
        }
    }

    /**
     * Any exception, including the null-root failure from root(), yields false instead of
     * propagating.
     */
    fun isAvailable(): Boolean = runCatching {
        directory("recordings").canWrite() &&
            directory("trash").canWrite() &&
            directory("temp").canWrite()
    }.getOrDefault(false)

    fun isPrivate(path: String): Boolean {
        if (path.startsWith("content://")) return false
        val rootPath = rootProvider() ?: return false
        // Canonicalizing resolves ".." and symlinks. Only direct children of recordings or trash
        // count, not nested files or temp files.
        val canonical = File(path).canonicalFile
        return listOf("recordings", "trash").any { canonical.parentFile == File(rootPath, it).canonicalFile }
    }

    fun resolveReference(path: String): String {
        if (!isPrivate(path)) return path
        val file = File(path)
        if (file.isFile) return file.absolutePath
        // A missing private file is looked for under the same name in the other folder, e.g.
        // recordings/a.opus becomes trash/a.opus, because moveForState keeps names. If neither
        // exists, the path is returned unchanged.
        val sibling = File(directory(if (file.parentFile.name == "trash") "recordings" else "trash"), file.name)
        return if (sibling.isFile) sibling.absolutePath else path
    }

    fun openInput(path: String): InputStream {
        if (path.startsWith("content://")) {
            return requireNotNull(context).contentResolver.openInputStream(android.net.Uri.parse(path))
                ?: throw IOException("Recording unavailable")
        }
        return File(resolveReference(path)).inputStream()
    }

    open fun createTemp(prefix: String, suffix: String): File =
        File.createTempFile(prefix, suffix, directory("temp")).also { leasedTemps += it.absolutePath }

    fun releaseTemp(file: File) { leasedTemps -= file.absolutePath }

    open fun finalizeFile(temp: File, target: File): File {
        // The temp must sit directly in the temp folder and the target must be private, else
        // IllegalStateException.
        check(temp.canonicalFile.parentFile == directory("temp").canonicalFile)
        check(isPrivate(target.absolutePath))
        if (target.exists()) throw IOException("Destination collision; existing file retained")
        // ATOMIC_MOVE throws rather than falling back to copying. All three folders share one
        // root, so this is a rename.
        Files.move(temp.toPath(), target.toPath(), StandardCopyOption.ATOMIC_MOVE)
        // The lease is dropped only after a successful move. If the move throws, the temp stays
        // leased and cleanup keeps it.
        releaseTemp(temp)
        return target
    }

    fun finalizeRecording(temp: File, extension: String = ".opus"): String =
        finalizeFile(temp, File(directory("recordings"), "${UUID.randomUUID()}$extension")).absolutePath

    fun migrationTarget(id: Long, source: String, trashed: Boolean): File =
        File(directory(if (trashed) "trash" else "recordings"), "legacy-$id-${sha256(source.toByteArray()).take(24)}.audio")

    fun moveForState(path: String, trashed: Boolean): String {
        if (!isPrivate(path)) return path
        val source = File(resolveReference(path))
        if (!source.isFile) throw FileNotFoundException(path)
        val destination = File(directory(if (trashed) "trash" else "recordings"), source.name)
        // A file already in the requested folder is returned without moving, so repeating the call
        // is harmless.
        if (source.canonicalFile == destination.canonicalFile) return destination.absolutePath
        if (destination.exists()) throw IOException("State destination collision; both copies retained")
        Files.move(source.toPath(), destination.toPath(), StandardCopyOption.ATOMIC_MOVE)
        return destination.absolutePath
    }

    open fun availableBytes(): Long = root().usableSpace

    fun length(path: String): Long? = if (path.startsWith("content://")) {
        // A negative statSize, meaning unknown, becomes null; a missing local file also gives
        // null.
        requireNotNull(context).contentResolver.openFileDescriptor(android.net.Uri.parse(path), "r")
            ?.use { it.statSize.takeIf { size -> size >= 0L } }
    } else File(resolveReference(path)).takeIf { it.isFile }?.length()

    fun delete(path: String) {
        if (SharedRecordingMedia.isMediaReference(path)) {
            SharedRecordingMedia(requireNotNull(context)).delete(path)
        } else if (path.startsWith("content://")) {
            val resolver = requireNotNull(context).contentResolver
            deleteOrConfirmAbsent(
                {
                    val document = DocumentFile.fromSingleUri(context, android.net.Uri.parse(path))
                    document?.delete() == true
                },
                { RecordingFilePresence(resolver).isConfirmedAbsent(path) },
            )
        } else {
            val file = File(resolveReference(path))
            if (!deletionCompleted(file.delete(), { !Files.notExists(file.toPath()) })) {
                throw IOException("Could not delete recording")
            }
        }
    }

    fun isConfirmedAbsent(path: String): Boolean = when {
        // Absence is confirmed only with read permission granted. Without it this returns false,
        // since the lookup cannot be trusted.
        SharedRecordingMedia.isMediaReference(path) ->
            requireNotNull(context).checkSelfPermission(
                SharedRecordingMedia.readPermission()
            ) == PackageManager.PERMISSION_GRANTED &&
                SharedRecordingMedia(requireNotNull(context)).item(path) == null
        path.startsWith("content://") ->
            RecordingFilePresence(requireNotNull(context).contentResolver)
                .isConfirmedAbsent(path)
        else -> Files.notExists(File(resolveReference(path)).toPath())
    }

    /**
     * Deletes only migration temp files that are not currently leased.
     */
    fun cleanupAbandonedMigrationTemps() {
        // A null listFiles result deletes nothing, and failed deletes are ignored.
        directory("temp").listFiles()
            ?.filter {
                it.name.startsWith("migration-") &&
                    it.name.endsWith(".part") &&
                    it.absolutePath !in leasedTemps
            }
            ?.forEach(File::delete)
    }

    companion object {
        fun sha256(bytes: ByteArray): String =
            MessageDigest.getInstance("SHA-256").digest(bytes)
                .joinToString("") { "%02x".format(it) }

        fun digest(input: InputStream): Pair<Long, String> = input.use { stream ->
            val digest = MessageDigest.getInstance("SHA-256")
            // Reads 64 KiB at a time, so large recordings are never held whole. Returns the byte
            // count and a lowercase hex SHA-256, and closes the stream.
            val buffer = ByteArray(65_536)
            var bytes = 0L
            while (true) {
                val count = stream.read(buffer)
                if (count < 0) break
                digest.update(buffer, 0, count)
                bytes += count
            }
            bytes to digest.digest().joinToString("") { "%02x".format(it) }
        }
    }
}
