/*
 * Spools one conversation's 16-bit PCM capture to a private file on disk rather than keeping it in
 * memory. beginSession writes a pre-roll snapshot into a new spool file, append streams more
 * samples into it, and markConfirmedSpeechPosition moves the confirmed boundary up to everything
 * written so far. Snapshots read back only the confirmed prefix. takeStreamedSessionAndClear
 * truncates the file to that prefix and hands over its path without deleting it. One lock guards
 * all session state, and a failed write discards the session and its file.
 */
package com.wellezo.data.audio

import android.content.Context
import com.wellezo.core.constants.AudioConstants
import com.wellezo.domain.audio.ConversationRecordingBuffer
import com.wellezo.domain.model.PcmAudioSnapshot
import com.wellezo.domain.model.StreamedPcmAudio
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.DataInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.RandomAccessFile
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton
import timber.log.Timber

private const val PCM_PIPELINE_TAG = "PcmPipeline"

@Singleton
class ConversationRecordingBufferImpl private constructor(
    private val spoolDirectory: File
) : ConversationRecordingBuffer {

    /**
     * The injected constructor keeps spools under noBackupFilesDir and deletes any matching spool
     * files already in that directory before a session can start.
     */
    @Inject
    constructor(@ApplicationContext context: Context) : this(
        File(context.noBackupFilesDir, StreamedPcmAudio.SPOOL_DIRECTORY_NAME)
    ) {
        cleanAbandonedSpools()
    }

    /**
     * Uses a fresh random directory under the JVM temp directory, so instances never share files;
     * no cleanup runs here.
     */
    constructor() : this(
        File(System.getProperty("java.io.tmpdir"), "eternal-recorder-test-${UUID.randomUUID()}")
    )

    constructor(
        testSpoolDirectory: File,
        cleanOnCreate: Boolean
    ) : this(testSpoolDirectory) {
        // Cleanup runs only when asked, so a reused directory keeps its existing spool files
        // otherwise.
        if (cleanOnCreate) {
            cleanAbandonedSpools()
        }
    }

    /**
     * Guards every mutable field below, including the shared writeBuffer.
     */
    private val lock = Any()
    private var activeFile: File? = null
    private var output: BufferedOutputStream? = null
    /**
     * sessionSampleCount counts all samples written, pre-roll plus appends; confirmedSampleCount
     * never exceeds it and marks the prefix that snapshots and streamed output expose.
     */
    private var sessionSampleCount = 0L
    private var confirmedSampleCount = 0L
    private val writeBuffer = ByteArray(STREAM_BUFFER_BYTES)

    override val isSessionActive: Boolean
        get() = synchronized(lock) {
            activeFile != null && output != null
        }

    override fun beginSession(preRecordSnapshot: PcmAudioSnapshot) {
        // The format check runs before the lock is taken, so a mismatch leaves any current session
        // untouched.
        require(preRecordSnapshot.sampleRateHz == AudioConstants.SAMPLE_RATE_HZ && preRecordSnapshot.channelCount == AudioConstants.CHANNEL_COUNT) {
            "Unexpected capture PCM format"
        }
        synchronized(lock) {
            // Starting a session discards any previous one and deletes its file.
            clearLocked()
            spoolDirectory.mkdirs()
            check(spoolDirectory.isDirectory) { "Unable to create private PCM spool directory" }
            val file = File(spoolDirectory, "$SPOOL_FILE_PREFIX${UUID.randomUUID()}$SPOOL_FILE_SUFFIX")
            try {
                activeFile = file
                output = BufferedOutputStream(FileOutputStream(file), STREAM_BUFFER_BYTES)
                writeSamplesLocked(preRecordSnapshot.samples, 0, preRecordSnapshot.samples.size)
                // Pre-roll counts as confirmed: an 8000-sample pre-roll sets confirmedSampleCount
                // to 8000 before any append.
                confirmedSampleCount = sessionSampleCount
                Timber.tag(PCM_PIPELINE_TAG).d(
                    "ConversationRecordingBuffer.beginSession(): preRollSamples=%d, durationMs=%d, streamed=true",
                    sessionSampleCount,
                    preRecordSnapshot.durationMs
                )
            } catch (t: Throwable) {
                clearLocked()
                throw t
            }
        }
    }

    override fun append(samples: ShortArray, offset: Int, count: Int) {
        // A zero or negative count returns before validation, so a bad offset is ignored in that
        // case.
        if (count <= 0) return
        // Written as a subtraction so that offset plus count cannot overflow Int; offset 3, count
        // 5, size 6 fails because 5 > 3.
        require(offset in 0..samples.size && count <= samples.size - offset) {
            "Invalid append range: offset=$offset, count=$count, size=${samples.size}"
        }
        synchronized(lock) {
            // Samples appended without an active session are dropped silently.
            if (activeFile == null || output == null) return
            try {
                writeSamplesLocked(samples, offset, count)
            } catch (t: Throwable) {
                clearLocked()
                throw t
            }
        }
    }

    override fun markConfirmedSpeechPosition() {
        synchronized(lock) {
            if (activeFile != null) {
                // Every sample written so far becomes confirmed, including earlier unconfirmed
                // appends.
                confirmedSampleCount = sessionSampleCount
            }
        }
    }

    override fun getSessionSnapshot(): PcmAudioSnapshot = synchronized(lock) {
        // Flushing pushes buffered bytes to the file before it is read back through a separate
        // stream.
        output?.flush()
        readSnapshotLocked(confirmedSampleCount)
    }

    override fun takeSessionSnapshotAndClear(): PcmAudioSnapshot = synchronized(lock) {
        output?.flush()
        // The read happens before clearing, because clearLocked deletes the file.
        readSnapshotLocked(confirmedSampleCount).also { clearLocked() }
    }

    override fun takeStreamedSessionAndClear(): StreamedPcmAudio = synchronized(lock) {
        val file = checkNotNull(activeFile) { "No active conversation PCM spool" }
        val sampleCount = confirmedSampleCount
        try {
            output?.flush()
            output?.close()
            // The stream is closed first, so the truncation sees every written byte.
            output = null
            // Trim the spool to the last confirmed speech position.
            RandomAccessFile(file, "rw").use { raf ->
                check(sampleCount in 0..sessionSampleCount && sampleCount <= raf.length() / BYTES_PER_SAMPLE) {
                    "Confirmed PCM exceeds written spool"
                }
                // Each sample takes two bytes, so 48000 confirmed samples keep 96000 bytes and the
                // unconfirmed tail is cut off.
                raf.setLength(sampleCount * BYTES_PER_SAMPLE)
            }
            // activeFile is nulled without deleting the file, so the caller now owns it through
            // filePath and a later clearLocked leaves it alone.
            activeFile = null
            sessionSampleCount = 0L
            confirmedSampleCount = 0L
            StreamedPcmAudio(
                filePath = file.absolutePath,
                sampleCount = sampleCount,
                sampleRateHz = AudioConstants.SAMPLE_RATE_HZ,
                channelCount = AudioConstants.CHANNEL_COUNT
            )
        } catch (t: Throwable) {
            clearLocked()
            throw t
        }
    }

    override fun clear() = synchronized(lock) {
        clearLocked()
    }

    // Writes samples as little-endian 16-bit PCM.
    private fun writeSamplesLocked(samples: ShortArray, offset: Int, count: Int) {
        // With no open stream nothing is written and the count is not advanced.
        val stream = output ?: return
        var bufferedBytes = 0
        val end = offset + count
        for (index in offset until end) {
            val sample = samples[index].toInt()
            // Low byte first: sample -2 (0xFFFE) is written as FE, then FF.
            writeBuffer[bufferedBytes++] = (sample and 0xff).toByte()
            writeBuffer[bufferedBytes++] = ((sample ushr 8) and 0xff).toByte()
            // The buffer size is even, so it fills exactly after a whole sample.
            if (bufferedBytes == writeBuffer.size) {
                stream.write(writeBuffer, 0, bufferedBytes)
                bufferedBytes = 0
            }
        }
        if (bufferedBytes > 0) {
            stream.write(writeBuffer, 0, bufferedBytes)
        }
        sessionSampleCount += count
    }

    private fun readSnapshotLocked(sampleCount: Long): PcmAudioSnapshot {
        val file = activeFile
        // No session, or nothing confirmed, gives an empty snapshot in the capture format.
        if (file == null || sampleCount <= 0L) {
            return PcmAudioSnapshot(samples = ShortArray(0), sampleRateHz = AudioConstants.SAMPLE_RATE_HZ, channelCount = AudioConstants.CHANNEL_COUNT)
        }
        // A ShortArray is indexed by Int, so larger counts cannot be loaded.
        require(sampleCount <= Int.MAX_VALUE.toLong()) { "PCM snapshot is too large to materialize" }
        val samples = ShortArray(sampleCount.toInt())
        // Reading starts at the file's beginning and stops after sampleCount samples, which skips
        // the unconfirmed tail; a shorter file raises EOFException.
        DataInputStream(BufferedInputStream(FileInputStream(file))).use { input ->
            for (index in samples.indices) {
                val low = input.readUnsignedByte()
                val high = input.readUnsignedByte()
                // Bytes FE then FF rebuild 0xFFFE, which toShort turns back into -2.
                samples[index] = ((high shl 8) or low).toShort()
            }
        }
        return PcmAudioSnapshot(samples = samples, sampleRateHz = AudioConstants.SAMPLE_RATE_HZ, channelCount = AudioConstants.CHANNEL_COUNT)
    }

    private fun clearLocked() {
        // Close errors are swallowed, so the state always resets.
        runCatching { output?.close() }
        output = null
        val file = activeFile
        // A failed delete is only logged and does not stop the reset.
        if (file != null && file.exists() && !file.delete()) {
            Timber.tag(PCM_PIPELINE_TAG).w("Unable to remove abandoned active PCM spool")
        }
        activeFile = null
        sessionSampleCount = 0L
        confirmedSampleCount = 0L
    }

    private fun cleanAbandonedSpools() {
        // listFiles returns null when the directory is missing, and the safe call then skips
        // cleanup; each failed delete is ignored.
        spoolDirectory.listFiles { file ->
            file.name.startsWith(SPOOL_FILE_PREFIX) && file.name.endsWith(SPOOL_FILE_SUFFIX)
        }?.forEach { stale -> runCatching { stale.delete() } }
    }

    private companion object {
        const val SPOOL_FILE_PREFIX = "conversation-"
        const val SPOOL_FILE_SUFFIX = ".pcm.tmp"
        /**
         * Typed as Long, so sampleCount times BYTES_PER_SAMPLE is computed in Long.
         */
        const val BYTES_PER_SAMPLE = Short.SIZE_BYTES.toLong()
        const val STREAM_BUFFER_BYTES = 64 * 1024
    }
}
