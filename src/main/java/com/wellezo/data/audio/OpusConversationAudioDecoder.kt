/*
 * Decodes a stored recording into 16-bit PCM samples with the platform MediaExtractor and
 * MediaCodec. decode turns the path into a content or file Uri through RecordingStorage, picks the
 * first track whose MIME type starts with audio/, and configures a decoder from that track's
 * format. decodeToPcm feeds compressed samples in and collects decoded bytes until the
 * end-of-stream flag comes out. toShortArray then reads those bytes as little-endian shorts. The
 * extractor and codec are released in nested finally blocks, and releaseDecoder calls stop only on
 * a codec that reached start.
 */
package com.wellezo.data.audio

import android.content.Context
import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.net.Uri
import com.wellezo.data.storage.RecordingStorage
import com.wellezo.domain.audio.ConversationAudioDecoder
import com.wellezo.domain.model.PcmAudioSnapshot
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.ByteArrayOutputStream
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext

@Singleton
class OpusConversationAudioDecoder @Inject constructor(
    @param:ApplicationContext private val context: Context,
    private val recordingStorage: RecordingStorage = RecordingStorage(context),
) : ConversationAudioDecoder {

    /**
     * Runs on Dispatchers.IO because extraction and decoding block. The sample rate and channel
     * count in the result come from the extractor's track format, not from the decoder's output
     * format.
     */
    override suspend fun decode(filePath: String): PcmAudioSnapshot = withContext(Dispatchers.IO) {
        val extractor = MediaExtractor()
        try {
            extractor.setDataSource(context, resolveUri(filePath), null)
            val trackIndex = (0 until extractor.trackCount).firstOrNull { index ->
                extractor.getTrackFormat(index).getString(MediaFormat.KEY_MIME)
                    ?.startsWith(MIME_AUDIO_PREFIX) == true
            } ?: throw IllegalStateException("Audio track not found")
            val format = extractor.getTrackFormat(trackIndex)
            val mime = format.getString(MediaFormat.KEY_MIME)
                ?: throw IllegalStateException("Audio MIME type missing")
            extractor.selectTrack(trackIndex)
            val codec = MediaCodec.createDecoderByType(mime)
            // started records whether start returned, so if configure or start throws, the finally
            // block releases the codec without calling stop on it.
            var started = false
            try {
                codec.configure(format, null, null, 0)
                codec.start()
                started = true
                val bytes = decodeToPcm(extractor, codec)
                PcmAudioSnapshot(
                    samples = toShortArray(bytes),
                    sampleRateHz = format.getInteger(MediaFormat.KEY_SAMPLE_RATE),
                    channelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT),
                )
            } finally {
                codec.releaseDecoder(started)
            }
        } finally {
            extractor.release()
        }
    }

    private suspend fun decodeToPcm(extractor: MediaExtractor, codec: MediaCodec): ByteArray {
        val output = ByteArrayOutputStream()
        val bufferInfo = MediaCodec.BufferInfo()
        var inputDone = false
        var outputDone = false
        while (!outputDone) {
            // This check runs on each pass, so a cancelled coroutine leaves the loop with
            // CancellationException while the finally blocks in decode still release the codec and
            // extractor.
            currentCoroutineContext().ensureActive()
            if (!inputDone) {
                val inputIndex = codec.dequeueInputBuffer(CODEC_TIMEOUT_US)
                if (inputIndex >= 0) {
                    val inputBuffer = codec.getInputBuffer(inputIndex)
                        ?: throw IllegalStateException("Decoder input buffer missing")
                    val size = extractor.readSampleData(inputBuffer, 0)
                    // readSampleData returns a negative size once the extractor has no samples
                    // left. An empty buffer flagged END_OF_STREAM then tells the decoder to drain,
                    // and after that no more input is queued.
                    if (size < 0) {
                        codec.queueInputBuffer(
                            inputIndex,
                            0,
                            0,
                            0,
                            MediaCodec.BUFFER_FLAG_END_OF_STREAM,
                        )
                        inputDone = true
                    } else {
                        // Each sample keeps the extractor's presentation time, and advance moves
                        // on only after this sample is queued.
                        codec.queueInputBuffer(inputIndex, 0, size, extractor.sampleTime, 0)
                        extractor.advance()
                    }
                }
            }
            val outputIndex = codec.dequeueOutputBuffer(bufferInfo, CODEC_TIMEOUT_US)
            // Format-change notices and a dequeue that times out after 10 ms both just start the
            // next pass. Other negative codes match neither branch, so they lead to the same
            // result.
            if (outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED ||
                outputIndex == MediaCodec.INFO_TRY_AGAIN_LATER
            ) {
                continue
            } else if (outputIndex >= 0) {
                val outputBuffer = codec.getOutputBuffer(outputIndex)
                    ?: throw IllegalStateException("Decoder output buffer missing")
                // Only the valid region from offset to offset + size is copied. An empty buffer,
                // such as a bare end-of-stream buffer, adds nothing but is still released.
                if (bufferInfo.size > 0) {
                    outputBuffer.position(bufferInfo.offset)
                    outputBuffer.limit(bufferInfo.offset + bufferInfo.size)
                    val bytes = ByteArray(bufferInfo.size)
                    outputBuffer.get(bytes)
                    output.write(bytes)
                }
                codec.releaseOutputBuffer(outputIndex, false)
                // The loop ends only when a released output buffer carries the end-of-stream flag.
                outputDone = bufferInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0
            }
        }
        return output.toByteArray()
    }

    private fun toShortArray(bytes: ByteArray): ShortArray {
        // Each sample takes two bytes, and integer division drops an odd trailing byte: 9 bytes
        // give 4 samples.
        val samples = ShortArray(bytes.size / PCM_BYTES_PER_SAMPLE)
        ByteBuffer.wrap(bytes)
            .order(ByteOrder.LITTLE_ENDIAN)
            .asShortBuffer()
            .get(samples)
        return samples
    }

    private fun resolveUri(filePath: String): Uri {
        val reference = recordingStorage.resolvePlaybackReference(filePath)
        return if (reference.startsWith(CONTENT_URI_PREFIX)) {
            android.net.Uri.parse(reference)
        } else {
            Uri.fromFile(File(reference))
        }
    }

    private companion object {
        const val PCM_BYTES_PER_SAMPLE = 2
        /**
         * The value is in microseconds, so each dequeue waits at most 10 ms.
         */
        const val CODEC_TIMEOUT_US = 10_000L
        const val MIME_AUDIO_PREFIX = "audio/"
        const val CONTENT_URI_PREFIX = "content://"
    }
}

/**
 * Stops the decoder if it was started, then always releases it. An exception from
 * `stop()` is rethrown after the release.
 */
fun MediaCodec.releaseDecoder(started: Boolean) {
    try {
        if (started) stop()
    } finally {
        release()
    }
}
