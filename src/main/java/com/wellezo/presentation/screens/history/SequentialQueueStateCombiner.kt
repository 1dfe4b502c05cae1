/*
 * Packs the queue total, current index, size and speed into one SequentialQueueState, unchanged.
 */
package com.wellezo.presentation.screens.history

suspend fun combineSequentialQueueState(
    total: Int,
    currentIndex: Int,
    size: Int,
    speed: Float,
): HistoryViewModel.SequentialQueueState {
    return HistoryViewModel.SequentialQueueState(total, currentIndex, size, speed)
}
