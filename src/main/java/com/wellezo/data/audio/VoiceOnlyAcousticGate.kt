/*
 * Decides whether a PCM frame sounds like voice. A frame passes only if the WebRTC speech flag is
 * set and three features computed from the frame stay within fixed limits. analyze runs a direct
 * DFT to get loudness (RMS), spectral centroid and spectral flatness. accepts(features) then
 * checks them against the companion thresholds, so callers can read the features apart from the
 * decision.
 */
package com.wellezo.data.audio

import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.exp
import kotlin.math.ln
import kotlin.math.sin
import kotlin.math.sqrt

class VoiceOnlyAcousticGate {
    fun accepts(frame: ShortArray, webRtcSpeech: Boolean): Boolean {
        // Returns before the DFT, whose cost grows with the square of the frame length.
        if (!webRtcSpeech) return false
        return accepts(analyze(frame))
    }

    fun analyze(frame: ShortArray): AcousticFeatures = extract(frame)

    private fun extract(frame: ShortArray): AcousticFeatures {
        val samples = DoubleArray(frame.size) { index ->
            frame[index].toDouble()
        }
        // An empty frame gives 0/0, so rms is NaN and every comparison in accepts is false, which
        // rejects the frame.
        val rms = sqrt(samples.sumOf { value -> value * value } / samples.size)
        // Magnitude spectrum from a direct DFT over the lower half of the bins.
        val magnitudes = DoubleArray(frame.size / 2) { bin ->
            var real = 0.0
            var imaginary = 0.0
            samples.forEachIndexed { sample, value ->
                val angle = 2.0 * PI * bin * sample / samples.size
                real += value * cos(angle)
                imaginary -= value * sin(angle)
            }
            sqrt(real * real + imaginary * imaginary) + EPSILON
        }
        val totalMagnitude = magnitudes.sum()
        val centroid = magnitudes.foldIndexed(0.0) { bin, accumulator, magnitude ->
            accumulator + (bin * SAMPLE_RATE_HZ.toDouble() / frame.size) * magnitude
        } / totalMagnitude

        // EPSILON on every magnitude keeps ln finite for silent bins; flatness nears 1 for
        // noise-like spectra and falls toward 0 for tonal ones.
        val geometricMean = exp(magnitudes.sumOf { magnitude -> ln(magnitude) } / magnitudes.size)
        val arithmeticMean = totalMagnitude / magnitudes.size
        return AcousticFeatures(
            rms = rms,
            centroidHz = centroid,
            flatness = geometricMean / arithmeticMean,
        )
    }

    fun accepts(features: AcousticFeatures): Boolean {
        return features.rms >= MIN_RMS &&
            features.centroidHz <= MAX_CENTROID_HZ &&
            features.flatness <= MAX_SPECTRAL_FLATNESS
    }

    data class AcousticFeatures(
        val rms: Double,
        val centroidHz: Double,
        val flatness: Double,
    )

    private companion object {
        const val SAMPLE_RATE_HZ = 16_000
        const val MIN_RMS = 250.0
        const val MAX_CENTROID_HZ = 2_800.0
        const val MAX_SPECTRAL_FLATNESS = 0.58
        const val EPSILON = 1e-9
    }
}
