package com.wellezo.presentation.screens.history

import androidx.compose.runtime.Composable

@Composable
internal fun HistoryHeaderContent(
    uiState: HistoryUiState,
    onSequentialPlaybackClick: () -> Unit,
    onPreviousSequentialPlaybackClick: () -> Unit,
    onNextSequentialPlaybackClick: () -> Unit,
    onStopSequentialPlaybackClick: () -> Unit,
    onSequentialPlaybackSpeedClick: () -> Unit,
) {
    // This header holds only the sequential playback controls. uiState and all five callbacks pass
    // through unchanged.
    SequentialPlaybackControls(
        uiState = uiState,
        onSequentialPlaybackClick = onSequentialPlaybackClick,
        onPreviousSequentialPlaybackClick = onPreviousSequentialPlaybackClick,
        onNextSequentialPlaybackClick = onNextSequentialPlaybackClick,
        onStopSequentialPlaybackClick = onStopSequentialPlaybackClick,
        onSequentialPlaybackSpeedClick = onSequentialPlaybackSpeedClick,
    )
}
