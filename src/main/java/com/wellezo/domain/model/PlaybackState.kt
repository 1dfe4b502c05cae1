package com.wellezo.domain.model

/**
 * Runtime playback state.
 */
data class PlaybackState(
    val currentPositionMs: Long = 0L,
    val durationMs: Long = 0L,
    val isPlaying: Boolean = false,
    val playbackSpeed: Float = PlaybackSpeed.DEFAULT,
    val sourceFilePath: String? = null,
)
