/*
 * Streams export folders into a zip archive, with one directory per folder and each recording's
 * bytes copied from the stream that open returns for its file path. safeName and unique clean up
 * the names and keep them distinct: folder names across the archive, file names within each
 * folder. checkActive runs before each recording and before each buffer read, so a caller can stop
 * the export by throwing from it.
 */
package com.wellezo.data.export

import com.wellezo.domain.model.RecordingExportFolder
import com.wellezo.domain.model.RecordingExportItem
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.Locale
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

internal object FolderArchiveWriter {
    fun write(
        folders: List<RecordingExportFolder>,
        output: OutputStream,
        checkActive: () -> Unit = {},
        open: (String) -> InputStream?,
    ) {
        val usedFolders = mutableSetOf<String>()
        // The require check runs inside use, so an export whose folders hold no recordings throws
        // IllegalArgumentException after closing the zip and the output.
        ZipOutputStream(output).use { zip ->
            require(folders.any { it.recordings.isNotEmpty() })
            val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
            folders.forEach { folder ->
                val folderName = unique(safeName(folder.name), "", usedFolders)
                val usedFiles = mutableSetOf<String>()
                folder.recordings.forEach { item: RecordingExportItem ->
                    checkActive()
                    // Drops an .ogg or .opus ending before cleaning, because every entry gets .ogg
                    // appended.
                    val base = item.displayName.removeSuffix(".ogg").removeSuffix(".opus")
                    val fileName = unique(safeName(base), ".ogg", usedFiles)
                    // The entry is added only after the input is obtained. A null input aborts the
                    // whole archive with an IOException.
                    open(item.filePath)?.use { input ->
                        zip.putNextEntry(ZipEntry("$folderName/$fileName"))
                        while (true) {
                            checkActive()
                            val count = input.read(buffer)
                            if (count < 0) break
                            zip.write(buffer, 0, count)
                        }
                        zip.closeEntry()
                    } ?: throw IOException("Recording unavailable")
                }
            }
        }
    }

    // Replaces characters not allowed in file names and falls back to a default for blank results.
    private fun safeName(value: String): String {
        // For example, "..a:b.." becomes "..a_b.." and then "a_b" once the outer dots are trimmed.
        val cleaned = value.replace(Regex("[\\\\/:*?\"<>|\\p{Cntrl}]"), "_")
            .trim()
            .trim('.')
            .take(100)
        return cleaned.ifBlank { "recording" }
    }

    // Appends a numbered suffix until the name is not yet used, compared case-insensitively.
    private fun unique(base: String, suffix: String, used: MutableSet<String>): String {
        var name = base + suffix
        var index = 2
        // Locale.ROOT keeps the check independent of the device locale. If "a.ogg" is already
        // taken, base "A" becomes "A (2).ogg".
        while (!used.add(name.lowercase(Locale.ROOT))) name = "$base ($index)$suffix".also { index++ }
        return name
    }
}
