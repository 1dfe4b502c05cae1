package com.wellezo.presentation.screens.history

/**
 * Bundles both states into one value: basic playback first, queue second.
 */
suspend fun pairPlaybackStates(
    state: HistoryViewModel.BasicSequentialPlaybackState,
    state1: HistoryViewModel.SequentialQueueState,
): Pair<HistoryViewModel.BasicSequentialPlaybackState, HistoryViewModel.SequentialQueueState> = state to state1
