/*
 * Reads a mono 16-bit little-endian PCM spool file and resamples it to a target rate by picking,
 * for each output sample, the nearest earlier source sample. Output goes to a callback in
 * fixed-size frames. scalePcmCount sets both the output length and each output sample's source
 * index, and readPcm16Le decodes each sample.
 */
package com.wellezo.data.audio

import com.wellezo.domain.model.StreamedPcmAudio
import java.io.BufferedInputStream
import java.io.DataInputStream
import java.io.File
import java.io.FileInputStream

fun encodeStreamedPcmFrames(
    source: StreamedPcmAudio,
    targetSampleRateHz: Int,
    frameSizeSamples: Int,
    consume: (ShortArray, Int) -> Unit
) {
    require(source.channelCount == 1) { "Streamed encoding requires mono PCM" }
    require(targetSampleRateHz > 0 && frameSizeSamples > 0)
    val file = File(source.filePath)
    // The first check keeps sampleCount * 2 from overflowing before the file length is compared.
    require(
        source.sampleCount <= Long.MAX_VALUE / Short.SIZE_BYTES &&
            file.isFile && file.length() == source.sampleCount * Short.SIZE_BYTES
    ) { "Incomplete PCM spool" }
    if (source.sampleCount == 0L) return
    // For example, 3 samples at 48000 Hz resampled to 16000 Hz give 3*16000/48000 = 1 output
    // sample.
    val expectedSamples = scalePcmCount(
        source.sampleCount, targetSampleRateHz, source.sampleRateHz
    )
    // The frame array is reused for every call, so consume must copy any data it keeps.
    val frame = ShortArray(frameSizeSamples)
    var frameOffset = 0
    var emittedSamples = 0L
    var sourceSamples = 0L
    var nextSample: Short = 0
    DataInputStream(file.inputStream().buffered()).use { input ->
        nextSample = readPcm16Le(input)
        while (emittedSamples < expectedSamples) {
            // Advance the source to the position matching this output sample and reuse the last one read.
            val targetSamples = scalePcmCount(
                emittedSamples, source.sampleRateHz, targetSampleRateHz
            )
            // Because emittedSamples < expectedSamples, targetSamples stays below sampleCount, so
            // reads never run past the end of the file. For 48000 to 16000 Hz, output 1 maps to
            // source index 3, while for 8000 to 16000 Hz, output 1 reuses source index 0.
            while (sourceSamples < targetSamples) {
                nextSample = readPcm16Le(input)
                sourceSamples++
            }
            frame[frameOffset++] = nextSample
            if (frameOffset == frameSizeSamples) {
                consume(frame, frameOffset)
                frameOffset = 0
            }
            emittedSamples++
        }
    }
    if (frameOffset > 0) {
        // The last partial frame is zero-padded but reported with its real length.
        frame.fill(0, frameOffset)
        consume(frame, frameOffset)
    }
}

// Reads one little-endian 16-bit sample.
fun readPcm16Le(input: DataInputStream): Short {
    val low = input.readUnsignedByte()
    // For example, the bytes 0xFF, 0xFF give 0xFFFF, which toShort turns into -1.
    val high = input.readUnsignedByte() shl 8
    return (high or low).toShort()
}

// Computes value * numerator / denominator without overflowing the intermediate product.
fun scalePcmCount(value: Long, numerator: Int, denominator: Int): Long {
    require(
        value >= 0 && numerator > 0 && denominator > 0
    )
    val wholeUnits = value / denominator
    val remainderUnits = value % denominator
    // Splitting value into whole units and a remainder gives exactly
    // floor(value*numerator/denominator), and remainder*numerator stays below
    // denominator*numerator, so it fits in a Long. For example, 10, 16000, 48000 gives whole units
    // 0 and a remainder of 10*16000/48000 = 3.
    val remainderSamples = remainderUnits * numerator / denominator
    require(wholeUnits <= (Long.MAX_VALUE - remainderSamples) / numerator) {
        "PCM count exceeds supported range"
    }
    return wholeUnits * numerator + remainderSamples
}
