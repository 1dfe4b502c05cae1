package com.wellezo.presentation.screens.recorddetails

/**
 * Состояние воспроизведения на экране деталей записи: позиция, флаг
 * проигрывания и скорость.
 */
data class RecordDetailsPlaybackUiState(
    val currentPositionMs: Long = 0L,
    val currentPositionSeconds: Int = 0,
    val isPlaying: Boolean = false,
    val playbackSpeed: Float = 1f,
)
