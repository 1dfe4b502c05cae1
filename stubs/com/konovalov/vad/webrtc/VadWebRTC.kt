// Stand-in for the JNI library com.konovalov.vad.webrtc (android-vad, WebRTC flavour) so that the
// app's code runs on a JVM host; not the original. It judges each frame from the audio itself:
// energy (RMS in dBFS) above a mode-dependent threshold and a voice-like zero-crossing rate,
// with speech/silence hang-over as the duration parameters say.
package com.konovalov.vad.webrtc

import com.konovalov.vad.webrtc.config.FrameSize
import com.konovalov.vad.webrtc.config.Mode
import com.konovalov.vad.webrtc.config.SampleRate
import kotlin.math.log10
import kotlin.math.max
import kotlin.math.sqrt

class VadWebRTC(
    val sampleRate: SampleRate,
    val frameSize: FrameSize,
    val mode: Mode,
    val silenceDurationMs: Int,
    val speechDurationMs: Int,
) {
    private val frameMs = frameSize.value * 1000 / sampleRate.value
    private val speechFramesNeeded = max(1, (speechDurationMs + frameMs - 1) / frameMs)
    private val silenceFramesNeeded = max(1, (silenceDurationMs + frameMs - 1) / frameMs)
    private val thresholdDbfs = when (mode) {
        Mode.NORMAL -> -48.0
        Mode.AGGRESSIVE -> -40.0
    }

    private var speaking = false
    private var speechRun = 0
    private var silenceRun = 0

    /** [audio] is PCM16 little-endian, mono; normally frameSize samples (640 bytes). */
    fun isSpeech(audio: ByteArray): Boolean {
        if (isVoicedFrame(audio)) {
            speechRun++
            silenceRun = 0
        } else {
            silenceRun++
            speechRun = 0
        }
        if (!speaking && speechRun >= speechFramesNeeded) speaking = true
        if (speaking && silenceRun >= silenceFramesNeeded) speaking = false
        return speaking
    }

    fun close() {
        speaking = false
        speechRun = 0
        silenceRun = 0
    }

    private fun isVoicedFrame(audio: ByteArray): Boolean {
        val n = audio.size / 2
        if (n == 0) return false
        val samples = DoubleArray(n) { i ->
            ((audio[2 * i].toInt() and 0xFF) or (audio[2 * i + 1].toInt() shl 8)).toShort().toDouble()
        }
        val mean = samples.average()
        var energy = 0.0
        var crossings = 0
        for (i in 0 until n) {
            val s = samples[i] - mean
            energy += s * s
            if (i > 0 && (s >= 0) != (samples[i - 1] - mean >= 0)) crossings++
        }
        val dbfs = 20 * log10(max(sqrt(energy / n), 1e-9) / 32768.0)
        // Crossings per second / 2 is the dominant frequency: voice sits about 70..3000 Hz,
        // broadband hiss and clicks above that.
        val dominantHz = crossings * sampleRate.value / (2.0 * n)
        return dbfs > thresholdDbfs && dominantHz in 70.0..3000.0
    }
}
