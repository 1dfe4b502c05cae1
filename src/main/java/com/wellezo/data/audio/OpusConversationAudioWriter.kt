/*
 * Encodes PCM audio into an Ogg Opus file at 48 kHz and hands it to StorageLocationProvider, which
 * prepares a write file and then finalizes or discards it. Both write overloads follow the same
 * order: build a name from the start time, prepare the output, encode, finalize to get the stored
 * path, then cache a waveform. A waveform failure is only logged. Any other failure discards the
 * prepared output under NonCancellable and is rethrown, with cleanup errors attached as
 * suppressed. In-memory snapshots are resampled and cut into 960-sample frames here, while
 * streamed PCM files are framed by encodeStreamedPcmFrames.
 */
package com.wellezo.data.audio

import com.wellezo.domain.audio.ConversationAudioWriter
import com.wellezo.domain.model.PcmAudioSnapshot
import com.wellezo.domain.model.SavedConversationAudio
import com.wellezo.domain.model.StreamedPcmAudio
import com.wellezo.domain.storage.StorageLocationProvider

import io.element.android.opusencoder.OggOpusEncoder
import io.element.android.opusencoder.configuration.SampleRate

import java.io.File
import java.time.format.DateTimeFormatter
import java.util.concurrent.CancellationException

import javax.inject.Inject
import javax.inject.Singleton

import kotlin.coroutines.coroutineContext

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext

import timber.log.Timber

private const val PCM_PIPELINE_TAG = "PcmPipeline"

/**
 * Converts recorded PCM audio into an Opus voice file and saves it.
 */
@Singleton
class OpusConversationAudioWriter @Inject constructor(
    private val storageLocationProvider: StorageLocationProvider,
    private val waveformCache: WaveformCache,
    private val ioDispatcher: CoroutineDispatcher,
) : ConversationAudioWriter {

    override suspend fun write(
        snapshot: PcmAudioSnapshot,
        startedAtEpochMillis: Long,
    ): SavedConversationAudio =
        withContext(ioDispatcher) {
            val fileName = buildFileName(startedAtEpochMillis)
            Timber.tag(PCM_PIPELINE_TAG).d(
                "OpusConversationAudioWriter.write(): inputSamples=%d, inputDurationMs=%d, fileName=%s",
                snapshot.samples.size,
                snapshot.durationMs,
                fileName,
            )
            // checkNotNull throws IllegalStateException when the provider returns null. This
            // happens before the try, so nothing needs discarding yet.
            val preparedOutput = checkNotNull(
                storageLocationProvider.prepareRecordingOutput(
                    fileName,
                ),
            ) { "No recording output was prepared" }
            try {
                writeOpusFile(
                    outputFile = preparedOutput.writeFile,
                    snapshot = snapshot,
                )

                val filePath = storageLocationProvider.finalizeRecordingOutput(preparedOutput)
                Timber.tag(PCM_PIPELINE_TAG).d(
                    "OpusConversationAudioWriter.write() completed: filePath=%s, tempFileSizeBytes=%d",
                    filePath,
                    preparedOutput.writeFile.length(),
                )
                SavedConversationAudio(
                    filePath = filePath,
                    startedAtEpochMillis = startedAtEpochMillis,
                    durationMs = snapshot.durationMs,
                ).also {
                    // The file is already finalized at this point, so a cache failure is logged
                    // rather than failing the save. Cancellation is still rethrown.
                    try {
                        waveformCache.storeFromPcm(filePath, snapshot)
                    } catch (cancellationException: CancellationException) {
                        throw cancellationException
                    } catch (exception: Exception) {
                        Timber.w(exception, "Unable to cache recording waveform")
                    }
                }
            } catch (exception: Exception) {
                try {
                    // NonCancellable lets the discard run even when the failure is the coroutine's
                    // own cancellation.
                    withContext(NonCancellable) {
                        storageLocationProvider.discardRecordingOutput(preparedOutput)
                    }
                } catch (cleanupException: Exception) {
                    // A cleanup failure is attached to the original exception, so the encoding or
                    // storage error is the one that propagates.
                    exception.addSuppressed(cleanupException)
                }
                throw exception
            }
        }

    override suspend fun write(
        source: StreamedPcmAudio,
        startedAtEpochMillis: Long,
    ): SavedConversationAudio = withContext(ioDispatcher) {
        // The streamed path never resamples or mixes channels, so only mono input is accepted.
        require(source.channelCount == 1) {
            "Streamed Opus input must be mono"
        }
        val sourceFile = File(source.filePath)
        // The raw file must hold exactly two bytes per sample: a sampleCount of 16000 needs a file
        // of 32000 bytes, and a shorter or longer file is rejected before any output is prepared.
        require(sourceFile.isFile && sourceFile.length() == source.sampleCount * PCM_BYTES_PER_SAMPLE) {
            "Streamed PCM input is missing or incomplete"
        }
        val fileName = buildFileName(startedAtEpochMillis)
        val preparedOutput = checkNotNull(storageLocationProvider.prepareRecordingOutput(fileName)) {
            "No recording output was prepared"
        }
        try {
            writeOpusFile(preparedOutput.writeFile, source)
            val filePath = storageLocationProvider.finalizeRecordingOutput(preparedOutput)
            try {
                // The same logging rule applies as in the snapshot overload: only cancellation
                // escapes once the file is finalized.
                waveformCache.storeFromStreamedPcm(filePath, source)
            } catch (cancellationException: CancellationException) {
                throw cancellationException
            } catch (exception: Exception) {
                Timber.w(exception, "Unable to cache streamed recording waveform")
            }
            SavedConversationAudio(
                filePath = filePath,
                startedAtEpochMillis = startedAtEpochMillis,
                durationMs = source.durationMs,
            )
        } catch (exception: Exception) {
            try {
                withContext(NonCancellable) {
                    storageLocationProvider.discardRecordingOutput(preparedOutput)
                }
            } catch (cleanupException: Exception) {
                exception.addSuppressed(cleanupException)
            }
            throw exception
        }
    }

    override suspend fun delete(filePath: String) {
        withContext(ioDispatcher) {
            storageLocationProvider.deleteRecordingFile(filePath)
        }
    }

    /**
     * The raw epoch millis go straight into the name, so 1234 gives recording-1234.opus.
     */
    internal fun buildFileName(startedAtEpochMillis: Long): String =
        "recording-$startedAtEpochMillis$OPUS_FILE_EXTENSION"

    private fun writeOpusFile(outputFile: File, snapshot: PcmAudioSnapshot) {
        val encoder = OggOpusEncoder.create()
        try {
            encoder.init(
                outputFile.absolutePath,
                SampleRate.Rate48kHz,
            ).checkOpusResult("init")
            encoder.setBitrate(OPUS_BITRATE_BPS).checkOpusResult("setBitrate")

            // The encoder is always initialised at 48 kHz, so input at any other rate is converted
            // first.
            val encodableSamples = resample(
                samples = snapshot.samples,
                sourceSampleRateHz = snapshot.sampleRateHz,
                targetSampleRateHz = OPUS_SAMPLE_RATE_HZ,
            )
            encodeFrames(
                encoder = encoder,
                samples = encodableSamples,
            )
        } finally {
            encoder.release()
        }
    }

    internal suspend fun writeOpusFile(
        outputFile: File,
        source: StreamedPcmAudio,
    ) {
        val encoder = OggOpusEncoder.create()
        try {
            encoder.init(
                outputFile.absolutePath,
                SampleRate.Rate48kHz,
            ).checkOpusResult("init")
            encoder.setBitrate(OPUS_BITRATE_BPS).checkOpusResult("setBitrate")
            // The caller's coroutine context is captured so each frame callback can check it for
            // cancellation before encoding.
            val encodeContext = coroutineContext
            encodeStreamedPcmFrames(
                source,
                OPUS_SAMPLE_RATE_HZ,
                OPUS_FRAME_SIZE_SAMPLES,
            ) { frame, validSamples ->
                encodeContext.ensureActive()
                // Any non-zero result aborts encoding with IllegalStateException, and the finally
                // block still releases the encoder.
                encoder.encode(frame, validSamples).checkOpusResult("encode")
            }
        } finally {
            encoder.release()
        }
    }

    /**
     * Frames are encoded in order, 960 samples each. With 2000 samples, two full frames cover 1920
     * samples, and the last 80 go into a zero-filled frame with validSamples 80. An empty array
     * encodes nothing.
     */
    private fun encodeFrames(
        encoder: OggOpusEncoder,
        samples: ShortArray,
    ) {
        var startIndex = 0
        while (startIndex < samples.size) {
            val remainingSamples = samples.size - startIndex
            // If the last frame is short, only the remaining samples go into a zero-filled frame.
            if (remainingSamples < OPUS_FRAME_SIZE_SAMPLES) {
                val paddedFrame = ShortArray(OPUS_FRAME_SIZE_SAMPLES)
                samples.copyInto(
                    destination = paddedFrame,
                    destinationOffset = 0,
                    startIndex = startIndex,
                    endIndex = samples.size,
                )
                encoder.encode(
                    paddedFrame,
                    remainingSamples,
                ).checkOpusResult("encode")
                // The short frame is always the last one, so returning here ends the encoding.
                return
            }

            val frame = samples.copyOfRange(
                fromIndex = startIndex,
                toIndex = startIndex + OPUS_FRAME_SIZE_SAMPLES,
            )
            encoder.encode(
                frame,
                OPUS_FRAME_SIZE_SAMPLES,
            ).checkOpusResult("encode")
            startIndex += OPUS_FRAME_SIZE_SAMPLES
        }
    }

    /**
     * Each output sample copies the source sample at the scaled-down index, with no interpolation.
     * From 16 kHz to 48 kHz, output index i reads source index i / 3, so each sample repeats three
     * times.
     */
    private fun resample(
        samples: ShortArray,
        sourceSampleRateHz: Int,
        targetSampleRateHz: Int,
    ): ShortArray {
        if (sourceSampleRateHz == targetSampleRateHz) return samples

        // The product is computed in Long so long recordings do not overflow Int: 320 samples at
        // 16 kHz give 320 * 48000 / 16000 = 960.
        val outputSampleCount = (
            samples.size.toLong() * targetSampleRateHz / sourceSampleRateHz
            ).toInt()
        // Downsampling a very short input can round down to zero, as when 2 samples go from 48 kHz
        // to 16 kHz. This also covers an empty input.
        if (outputSampleCount <= 0) return ShortArray(0)

        return ShortArray(outputSampleCount) { outputIndex ->
            val sourceIndex = (
                outputIndex.toLong() * sourceSampleRateHz / targetSampleRateHz
                ).toInt().coerceAtMost(samples.lastIndex)
            samples[sourceIndex]
        }
    }

    /**
     * OPUS_OK is 0. Any other return code throws IllegalStateException naming the failed operation
     * and the code.
     */
    private fun Int.checkOpusResult(operation: String) {
        check(this == OPUS_OK) {
            "Opus encoder $operation failed with code $this"
        }
    }

    companion object {
        private const val OPUS_SAMPLE_RATE_HZ = 48_000
        private const val OPUS_BITRATE_BPS = 48_000
        /**
         * 960 samples make 20 ms of audio at 48 kHz.
         */
        private const val OPUS_FRAME_SIZE_SAMPLES = 960
        private const val OPUS_OK = 0
        /**
         * This is a Long so that multiplying it by sampleCount compares directly with File.length.
         */
        private const val PCM_BYTES_PER_SAMPLE = 2L
        private const val OPUS_FILE_EXTENSION = ".opus"

        private val FILE_NAME_FORMATTER: DateTimeFormatter =
            DateTimeFormatter.ofPattern("yyyy-MM-dd_HH-mm-ss")
    }
}
