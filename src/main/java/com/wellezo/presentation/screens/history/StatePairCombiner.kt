/*
 * Joins the basic playback state and the queue state into a Pair, the shape buildHistoryUiState
 * takes apart as playbackState.
 */
package com.wellezo.presentation.screens.history

suspend fun pairPlaybackStates(
    basicPlaybackState: HistoryViewModel.BasicSequentialPlaybackState,
    queueState: HistoryViewModel.SequentialQueueState,
): Pair<HistoryViewModel.BasicSequentialPlaybackState, HistoryViewModel.SequentialQueueState> = basicPlaybackState to queueState
