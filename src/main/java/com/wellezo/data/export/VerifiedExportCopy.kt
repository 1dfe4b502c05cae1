/*
 * Copies a stream while hashing it, then checks another stream against the result. copy and verify
 * share one digest loop. The loop reads in buffer-sized chunks, calls checkActive before each
 * read, passes each chunk to a consumer and to SHA-256, and counts the bytes. The count and the
 * hash together form a Fingerprint.
 */
package com.wellezo.data.export

import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.security.MessageDigest

internal object VerifiedExportCopy {
    data class Fingerprint(val length: Long, val sha256: ByteArray)

    fun copy(
        input: InputStream,
        output: OutputStream,
        checkActive: () -> Unit = {},
    ): Fingerprint = output.use { destination ->
        input.use { source ->
            digest(source, checkActive) { bytes, count -> destination.write(bytes, 0, count) }
        }
    }

    fun verify(
        input: InputStream,
        expected: Fingerprint,
        checkActive: () -> Unit = {},
    ) {
        // Discards the bytes and only recomputes the Fingerprint. A mismatch in length or hash
        // throws IOException.
        val actual = input.use { source ->
            digest(source, checkActive) { _, _ -> }
        }
        if (actual.length != expected.length || !actual.sha256.contentEquals(expected.sha256)) {
            throw IOException("Export verification failed")
        }
    }

    private fun digest(
        input: InputStream,
        checkActive: () -> Unit,
        consume: (ByteArray, Int) -> Unit,
    ): Fingerprint {
        val digest = MessageDigest.getInstance("SHA-256")
        val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
        var length = 0L
        while (true) {
            checkActive()
            val count = input.read(buffer)
            if (count < 0) break
            // A zero-length read writes and hashes nothing, and the loop simply reads again.
            if (count == 0) continue
            consume(buffer, count)
            digest.update(buffer, 0, count)
            length += count
        }
        return Fingerprint(length, digest.digest())
    }
}
