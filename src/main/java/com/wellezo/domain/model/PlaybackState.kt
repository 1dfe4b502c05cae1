package com.wellezo.domain.model

/**
 * Runtime playback state.
 */
data class PlaybackState(
    val currentPositionMs: Long = 0L,
    val durationMs: Long = 0L,
    val isPlaying: Boolean = false,
    val playbackSpeed: Float = 1.0f,
    val sourceFilePath: String? = null,
)
