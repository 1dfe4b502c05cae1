/*
 * Saves a captured PCM snapshot as a 16-bit WAV file through a storage provider, and deletes saved
 * recordings. write runs on the injected IO dispatcher and asks storage to prepare an output for a
 * timestamped name. It streams a 44-byte RIFF header plus little-endian samples into the prepared
 * file. It then asks storage to finalize that output and returns the resulting path with the start
 * time and duration. Any exception after preparation, including one from finalize, triggers a
 * discard attempt on the prepared output before the exception is rethrown.
 */
package com.wellezo.data.audio

import com.wellezo.domain.audio.ConversationAudioWriter
import com.wellezo.domain.model.PcmAudioSnapshot
import com.wellezo.domain.model.SavedConversationAudio
import com.wellezo.domain.storage.StorageLocationProvider
import java.io.File
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

@Singleton
class WavConversationAudioWriter @Inject constructor(
    private val ioDispatcher: CoroutineDispatcher,
    private val storage: StorageLocationProvider,
) : ConversationAudioWriter {

    override suspend fun write(
        snapshot: PcmAudioSnapshot,
        startedAtEpochMillis: Long,
    ): SavedConversationAudio = withContext(ioDispatcher) {
        // A null from prepareRecordingOutput becomes an IllegalStateException with this message,
        // thrown before this class writes anything.
        val prepared = checkNotNull(storage.prepareRecordingOutput(buildFileName(startedAtEpochMillis))) {
            "No recording output was prepared"
        }

        try {
            writeWavFile(prepared.writeFile, snapshot)
            val finalPath = storage.finalizeRecordingOutput(prepared)
            SavedConversationAudio(
                finalPath,
                startedAtEpochMillis,
                snapshot.durationMs,
            )
        } catch (error: Exception) {
            // Drop the partial output; a failure while doing so is attached to the original error.
            withContext(NonCancellable) {
                runCatching { storage.discardRecordingOutput(prepared) }
                    .onFailure(error::addSuppressed)
            }
            throw error
        }
    }

    override suspend fun delete(filePath: String) {
        withContext(ioDispatcher) {
            storage.deleteRecordingFile(filePath)
        }
    }

    /**
     * Uses the device's default time zone with one-second resolution, giving names of the form
     * conversation_yyyy-MM-dd_HH-mm-ss.wav.
     */
    private fun buildFileName(startedAtEpochMillis: Long): String {
        val timestamp = FILE_NAME_FORMATTER.format(
            java.time.Instant.ofEpochMilli(startedAtEpochMillis).atZone(ZoneId.systemDefault()),
        )
        return "conversation_$timestamp$WAV_FILE_EXTENSION"
    }

    private fun writeWavFile(outputFile: File, snapshot: PcmAudioSnapshot) {
        val samples = snapshot.samples
        val sampleRateHz = snapshot.sampleRateHz
        val channelCount = snapshot.channelCount
        // For mono 16 kHz audio, byteRate = 16000 * 1 * 16 / 8 = 32000 bytes per second, and
        // blockAlign = 2 bytes per frame.
        val byteRate = sampleRateHz * channelCount * BITS_PER_SAMPLE / BITS_PER_BYTE
        val blockAlign = channelCount * BITS_PER_SAMPLE / BITS_PER_BYTE
        // Each element of samples becomes two bytes, so 16000 samples give a dataSize of 32000.
        val dataSize = samples.size * BYTES_PER_SAMPLE
        // The RIFF size counts everything after the 8-byte RIFF id and size field: 44 + 32000 - 8
        // = 32036 in the example above.
        val chunkSize = WAV_HEADER_SIZE + dataSize - RIFF_ID_SIZE * 2

        // Fields follow the canonical PCM WAVE header order; WAV_HEADER_SIZE matches only while
        // exactly these fields are written.
        outputFile.outputStream().use { stream ->
            writeAscii(stream, "RIFF")
            writeIntLe(stream, chunkSize)
            writeAscii(stream, "WAVE")
            writeAscii(stream, "fmt ")
            writeIntLe(stream, PCM_SUBCHUNK_SIZE)
            writeShortLe(stream, PCM_AUDIO_FORMAT)
            writeShortLe(stream, channelCount.toShort())
            writeIntLe(stream, sampleRateHz)
            writeIntLe(stream, byteRate)
            writeShortLe(stream, blockAlign.toShort())
            writeShortLe(stream, BITS_PER_SAMPLE.toShort())
            writeAscii(stream, "data")
            writeIntLe(stream, dataSize)

            samples.forEach { sample ->
                stream.write(sample.toInt() and 0xFF)
                stream.write((sample.toInt() shr 8) and 0xFF)
            }
        }
    }

    private fun writeAscii(outputStream: java.io.FileOutputStream, value: String) {
        outputStream.write(value.toByteArray(Charsets.US_ASCII))
    }

    /**
     * Writes the four bytes least significant first; shr is arithmetic, but the mask keeps each
     * byte in 0..255.
     */
    private fun writeIntLe(outputStream: java.io.FileOutputStream, value: Int) {
        outputStream.write(value and 0xFF)
        outputStream.write((value shr 8) and 0xFF)
        outputStream.write((value shr 16) and 0xFF)
        outputStream.write((value shr 24) and 0xFF)
    }

    private fun writeShortLe(outputStream: java.io.FileOutputStream, value: Short) {
        outputStream.write(value.toInt() and 0xFF)
        outputStream.write((value.toInt() shr 8) and 0xFF)
    }

    companion object {
        private const val RECORDINGS_DIRECTORY_NAME = "recordings"
        private const val WAV_FILE_EXTENSION = ".wav"
        private const val BITS_PER_SAMPLE = 16
        private const val BITS_PER_BYTE = 8
        private const val BYTES_PER_SAMPLE = 2
        private const val PCM_AUDIO_FORMAT: Short = 1
        private const val PCM_SUBCHUNK_SIZE = 16
        private const val RIFF_ID_SIZE = 4
        private const val WAV_HEADER_SIZE = 44

        private val FILE_NAME_FORMATTER: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd_HH-mm-ss")
    }
}
