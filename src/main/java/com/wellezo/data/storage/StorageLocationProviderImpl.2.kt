package com.wellezo.data.storage

import java.io.File
import java.io.IOException
import java.nio.file.Files
import java.nio.file.NoSuchFileException
import java.util.concurrent.CancellationException

internal fun deletionCompleted(deleteReturnedTrue: Boolean, stillExists: () -> Boolean): Boolean =
    deleteReturnedTrue || !stillExists()

internal fun deleteOrConfirmAbsent(delete: () -> Boolean, absent: () -> Boolean) {
    var failure: Exception? = null
    try {
        if (delete()) return
    } catch (exception: CancellationException) {
        throw exception
    } catch (exception: Exception) {
        failure = exception
    }
    // A false or throwing delete still succeeds if the document is already absent; otherwise the
    // delete's own exception is rethrown.
    if (!absent()) throw failure ?: IOException("Unable to delete recording document")
}

internal fun confirmedDocumentExists(queryHasRow: () -> Boolean?): Boolean =
    queryHasRow() ?: throw IOException("Unable to confirm recording document absence")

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
        // Both cleanups always run; the first failure is thrown with the second suppressed, and
        // the identity check avoids self-suppression, which addSuppressed rejects.
        if (failure == null) failure = exception else if (failure !== exception) failure.addSuppressed(exception)
    }
    failure?.let { throw it }
}

internal fun pendingPcmFinalizationReserveBytes(directory: File): Long {
    val path = directory.toPath()
    if (Files.notExists(path)) return 0
    val files = directory.listFiles { file ->
        file.name.startsWith("conversation-") && file.name.endsWith(".pcm.tmp")
    } ?: throw IOException("Unable to inspect pending PCM storage")
    var reserved = 0L
    for (file in files) {
        // A file removed after listing is skipped.
        val length = try { Files.size(file.toPath()) } catch (exception: NoSuchFileException) { continue }
        // Saturates at Long.MAX_VALUE instead of overflowing.
        reserved += pcmFinalizationReserveBytes(length).coerceAtMost(Long.MAX_VALUE - reserved)
    }
    return reserved
}

internal fun pcmFinalizationReserveBytes(rawBytes: Long): Long {
    require(rawBytes >= 0)
    // Rounds up: 88201 bytes gives 2 frames, reserving 2 * 24000 + 131072 = 179072 bytes.
    val frames = rawBytes / 88200L +
        if (rawBytes % 88200L == 0L) 0L else 1L
    // Guards the multiplication below against overflow.
    if (frames > (Long.MAX_VALUE - 131072L) / 24000L) return Long.MAX_VALUE
    return frames * 24000L + 131072L
}
