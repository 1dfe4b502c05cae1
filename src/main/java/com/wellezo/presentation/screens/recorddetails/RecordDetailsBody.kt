/*
 * Lays out the record details screen as a full-size column with a top bar above a vertically
 * scrollable content section. Each recomposition reads the current screen state and playback
 * state, then passes their fields to RecordDetailsContent. Most user actions go straight to
 * RecordDetailsViewModel method references. Lambdas that need extra logic are wrapped in remember,
 * keyed on the objects they capture, so the same instance is reused across recompositions until
 * one of those keys changes. Previous/next record navigation is turned off while editing.
 */
package com.wellezo.presentation.screens.recorddetails

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.wellezo.R

/**
 * Holds the inputs for one screen render. Content is a BoxScope extension, so it can only be
 * called inside a Box's content block.
 */
class RecordDetailsBody(
    private val record: RecordDetailsUiModel,
    private val uiState: State<RecordDetailsUiState>,
    private val viewModel: RecordDetailsViewModel,
    private val onBackClick: () -> Unit,
    private val neighbors: RecordDetailsNeighbors,
    private val playbackUiState: State<RecordDetailsPlaybackUiState>,
) {

    @Composable
    fun BoxScope.Content() {
        // Reading .value on both states here subscribes this composable to them, so a change in
        // either one recomposes the whole column.
        val ui = uiState.value
        val playback = playbackUiState.value

        Column(
            Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The title shows the edit action label while editing and the record's own title
            // otherwise.
            RecordDetailsTopBar(
                title = if (ui.isEditing) {
                    stringResource(R.string.record_details_action_edit)
                } else {
                    record.title
                },
                // Back is ignored while an edited copy is being created; in edit mode it cancels editing.
                onBack = remember(uiState, viewModel, onBackClick) {
                    {
                        // The remembered lambda outlives individual state updates, so it reads
                        // uiState.value at click time instead of the captured ui snapshot;
                        // otherwise it would act on stale flags.
                        val current = uiState.value
                        if (!current.isCreatingEditedRecording) {
                            if (current.isEditing) {
                                viewModel.onEditCancel()
                            } else {
                                onBackClick()
                            }
                        }
                    }
                },
            )

            // Copies the playback and editing fields into locals so each is read once from the
            // snapshots taken above.
            val currentPositionSeconds = playback.currentPositionSeconds
            val currentPositionMs = playback.currentPositionMs
            val playing = playback.isPlaying
            val playbackSpeed = playback.playbackSpeed
            val editing = ui.isEditing
            val waveform = ui.waveform
            val waveformDurationMs = ui.waveformDurationMs
            val selectionStartMs = ui.selectionStartMs
            val selectionEndMs = ui.selectionEndMs
            // A neighbor button is enabled only outside edit mode and when that neighbor's id is
            // non-null. For example, while editing with both ids present, both buttons are still
            // disabled.
            val hasPrevious = !ui.isEditing && neighbors.previousRecordId != null
            val hasNext = !ui.isEditing && neighbors.nextRecordId != null
            RecordDetailsContent(
                record = record,
                currentPositionSeconds = currentPositionSeconds,
                currentPositionMs = currentPositionMs,
                isPlaying = playing,
                playbackSpeed = playbackSpeed,
                isEditing = editing,
                waveform = waveform,
                waveformDurationMs = waveformDurationMs,
                selectionStartMs = selectionStartMs,
                selectionEndMs = selectionEndMs,
                previousRecordEnabled = hasPrevious,
                nextRecordEnabled = hasNext,
                onPreviousRecordClick = remember(neighbors, viewModel) {
                    {
                        // A null previous id turns the click into a no-op instead of navigating.
                        neighbors.previousRecordId?.let { viewModel.onAdjacentRecordClick(it) }
                    }
                },
                onSeekBackwardClick = viewModel::onSeekBackwardClick,
                onPlayPauseClick = viewModel::onPlayPauseClick,
                onSeekForwardClick = viewModel::onSeekForwardClick,
                onNextRecordClick = remember(neighbors, viewModel) {
                    {
                        // The same null guard applies for the next record.
                        neighbors.nextRecordId?.let { viewModel.onAdjacentRecordClick(it) }
                    }
                },
                onProgressChange = viewModel::onProgressChange,
                onSpeedSelected = viewModel::onSpeedSelected,
                onFavoriteClick = viewModel::onSaveClick,
                onRenameClick = viewModel::onRenameClick,
                onDescriptionClick = viewModel::onDescriptionClick,
                onEditClick = viewModel::onEditClick,
                onDeleteClick = viewModel::onDeleteClick,
                onExportClick = viewModel::onExportClick,
                onSelectionStartChanged = viewModel::onSelectionStartChanged,
                onSelectionEndChanged = viewModel::onSelectionEndChanged,
                onPlaybackCursorDragStarted = viewModel::onPlaybackCursorDragStarted,
                onPlaybackCursorDragEnded = viewModel::onPlaybackCursorDragEnded,
                onPlaybackCursorDragCancelled = viewModel::onPlaybackCursorDragCancelled,
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState()),
            )
        }
    }
}
