/*
 * Wraps the active and playing flags and the position into one BasicSequentialPlaybackState,
 * unchanged.
 */
package com.wellezo.presentation.screens.history

suspend fun combineBasicPlaybackState(
    active: Boolean,
    playing: Boolean,
    position: Int,
): HistoryViewModel.BasicSequentialPlaybackState {
    return HistoryViewModel.BasicSequentialPlaybackState(active, playing, position)
}
