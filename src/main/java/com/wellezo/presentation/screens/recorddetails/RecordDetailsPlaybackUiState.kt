package com.wellezo.presentation.screens.recorddetails

/**
 * Playback state on the record details screen: position, playing
 * flag and speed.
 */
data class RecordDetailsPlaybackUiState(
    val currentPositionMs: Long = 0L,
    val currentPositionSeconds: Int = 0,
    val isPlaying: Boolean = false,
    val playbackSpeed: Float = 1f,
)
