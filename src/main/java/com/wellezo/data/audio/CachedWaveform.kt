/*
 * Holds a waveform's duration in milliseconds and its list of peak values.
 */
package com.wellezo.data.audio

data class CachedWaveform(val durationMs: Long, val peaks: List<Float>)
