/*
 * Handles each playback state during sequential queue playback. While the session still owns
 * playback and the state matches the active queue item, it mirrors the playing flag into the view
 * model. Once that item has played and stopped at its end, it starts the next item.
 */
package com.wellezo.presentation.screens.history

import com.wellezo.domain.model.PlaybackState
import kotlinx.coroutines.flow.FlowCollector

class PlaybackStateCollector(
    private val viewModel: HistoryViewModel,
) : FlowCollector<PlaybackState> {
    override suspend fun emit(state: PlaybackState) {
        val session = viewModel.sequentialSession
        // getOrNull yields null when queueIndex is outside the queue, and a null file path then
        // goes to the ownership check.
        val activeItem = viewModel.playbackQueue.getOrNull(viewModel.queueIndex)
        val sourceMatches = session != null &&
            viewModel.sequentialOwnership.ownsPlaybackState(
                session,
                state.sourceFilePath,
                activeItem?.filePath,
            )
        if (session != null &&
            viewModel.sequentialOwnership.owns(session) &&
            viewModel.isSequentialPlayback.value &&
            sourceMatches
        ) {
            viewModel.isSequentialPlaybackPlaying.value = state.isPlaying
            if (state.isPlaying) {
                // The flag is recorded so that a stopped state arriving before the item ever
                // played cannot trigger the advance below.
                viewModel.currentSequentialItemHasPlayed = true
            }
        }
        // Advance the queue once the current item has played to its end.
        if (session != null &&
            viewModel.sequentialOwnership.owns(session) &&
            viewModel.isSequentialPlayback.value &&
            sourceMatches &&
            viewModel.currentSequentialItemHasPlayed &&
            !viewModel.isPreparingQueueItem &&
            !state.isPlaying &&
            state.durationMs > 0L &&
            state.currentPositionMs >= state.durationMs
        ) {
            // For example, durationMs 30000 and currentPositionMs 30000 with isPlaying false
            // advances the queue. A zero duration, or a queue item still being prepared, never
            // advances it.
            viewModel.playNextInQueue(session)
        }
    }
}
