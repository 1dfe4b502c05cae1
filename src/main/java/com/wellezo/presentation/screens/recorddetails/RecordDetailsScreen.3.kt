package com.wellezo.presentation.screens.recorddetails

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import com.wellezo.R
import com.wellezo.presentation.components.RecordDetailsActions
import com.wellezo.presentation.components.RecordPlaybackControls
import com.wellezo.presentation.components.RecordPlaybackProgress
import com.wellezo.presentation.components.RecordSpeedSelector
import com.wellezo.presentation.components.GlassPanel
import com.wellezo.presentation.theme.WelleZoColors
import com.wellezo.presentation.theme.WelleZoSpacing
import com.wellezo.presentation.theme.WelleZoTypography

/**
 * Stateless body of the record details screen: every value and callback comes from the caller, so
 * this function keeps no state of its own.
 */
@Composable
@Suppress("LongParameterList")
private fun RecordDetailsContent(
    record: RecordDetailsUiModel,
    currentPositionSeconds: Int,
    currentPositionMs: Long,
    isPlaying: Boolean,
    playbackSpeed: Float,
    isEditing: Boolean,
    waveform: List<Float>,
    waveformDurationMs: Long,
    selectionStartMs: Long,
    selectionEndMs: Long,
    previousRecordEnabled: Boolean,
    nextRecordEnabled: Boolean,
    onPreviousRecordClick: () -> Unit,
    onSeekBackwardClick: () -> Unit,
    onPlayPauseClick: () -> Unit,
    onSeekForwardClick: () -> Unit,
    onNextRecordClick: () -> Unit,
    onProgressChange: (Float) -> Unit,
    onSpeedSelected: (Float) -> Unit,
    onFavoriteClick: () -> Unit,
    onShareClick: () -> Unit,
    onRenameClick: () -> Unit,
    onDeleteClick: () -> Unit,
    onExportClick: () -> Unit,
    onSelectionStartChanged: (Long) -> Unit,
    onSelectionEndChanged: (Long) -> Unit,
    onPlaybackCursorDragStarted: () -> Unit,
    onPlaybackCursorDragEnded: (Long) -> Unit,
    onPlaybackCursorDragCancelled: () -> Unit,
    onMoreClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier.padding(
            horizontal = WelleZoSpacing.screenHorizontal,
            vertical = WelleZoSpacing.cardGap,
        ),
        verticalArrangement = Arrangement.spacedBy(WelleZoSpacing.sectionGap),
    ) {
        // The main panel is drawn as active only while playback runs.
        GlassPanel(
            modifier = Modifier.fillMaxWidth(),
            elevated = true,
            isActive = isPlaying,
        ) {
            RecordDetailsHeader(model = record)
            Spacer(modifier = Modifier.height(WelleZoSpacing.cardGap))
            // Edit mode swaps the seconds-based progress bar for the trim view, which works in
            // milliseconds against waveformDurationMs rather than record.durationSeconds. The two
            // time sources are passed separately and are not checked against each other here.
            if (isEditing) {
                TrimPlaybackProgress(
                    waveform = waveform,
                    durationMs = waveformDurationMs,
                    playbackPositionMs = currentPositionMs,
                    selectionStartMs = selectionStartMs,
                    selectionEndMs = selectionEndMs,
                    onSelectionStartChange = onSelectionStartChanged,
                    onSelectionEndChange = onSelectionEndChanged,
                    onPlaybackCursorDragStarted = onPlaybackCursorDragStarted,
                    onPlaybackCursorDragEnded = onPlaybackCursorDragEnded,
                    onPlaybackCursorDragCancelled = onPlaybackCursorDragCancelled,
                )
            } else {
                // Position and total are whole seconds here. onProgressChange receives a Float
                // whose scale is set by RecordPlaybackProgress.
                RecordPlaybackProgress(
                    currentSeconds = currentPositionSeconds,
                    totalSeconds = record.durationSeconds,
                    onProgressChange = onProgressChange,
                )
            }
            Spacer(modifier = Modifier.height(WelleZoSpacing.cardGap))
            // Transport buttons are hidden while editing, but play/pause, previous/next enablement
            // and the speed selector below are still wired in both modes.
            RecordPlaybackControls(
                isPlaying = isPlaying,
                showTransportControls = !isEditing,
                canGoPrevious = previousRecordEnabled,
                canGoNext = nextRecordEnabled,
                onPreviousRecord = onPreviousRecordClick,
                onSeekBackward = onSeekBackwardClick,
                onPlayPause = onPlayPauseClick,
                onSeekForward = onSeekForwardClick,
                onNextRecord = onNextRecordClick,
            )
            Spacer(modifier = Modifier.height(WelleZoSpacing.cardGap))
            RecordSpeedSelector(
                currentSpeed = playbackSpeed,
                onSpeedSelected = onSpeedSelected,
            )
        }
        // Description and record actions appear only outside edit mode, so favorite, share,
        // rename, delete and export cannot be reached during trimming.
        if (!isEditing) {
            // A description that is empty or only whitespace hides the whole panel, heading
            // included.
            if (record.description.isNotBlank()) {
                GlassPanel(modifier = Modifier.fillMaxWidth()) {
                    Text(
                        text = stringResource(R.string.record_details_action_description),
                        color = WelleZoColors.textPrimary,
                        style = WelleZoTypography.cardTitle,
                    )
                    Text(
                        text = record.description,
                        modifier = Modifier.padding(top = WelleZoSpacing.compactGap),
                        color = WelleZoColors.textSecondary,
                        style = WelleZoTypography.body,
                    )
                }
            }
            RecordDetailsActions(
                isFavorite = record.isFavorite,
                onFavoriteClick = onFavoriteClick,
                onShareClick = onShareClick,
                onRenameClick = onRenameClick,
                onDeleteClick = onDeleteClick,
                onExportClick = onExportClick,
                onMoreClick = onMoreClick,
            )
        }
    }
}

/**
 * Заголовок записи: название, метаданные и статус.
 */
@Composable
private fun RecordDetailsHeader(model: RecordDetailsUiModel, modifier: Modifier = Modifier) {
    Row(
        modifier = modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) gives the text column whatever width the badge and spacer leave, so a long
        // title wraps instead of pushing the badge off the row.
        Column(modifier = Modifier.weight(1f)) {
            // A title is capped at two lines and ends with an ellipsis.
            Text(
                text = model.title,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
                color = WelleZoColors.textPrimary,
                style = WelleZoTypography.cardTitle,
            )
            Text(
                text = model.metadataText(),
                modifier = Modifier.padding(top = WelleZoSpacing.hairline),
                color = WelleZoColors.textSecondary,
                style = WelleZoTypography.body,
            )
        }
        Spacer(modifier = Modifier.width(WelleZoSpacing.cardPadding))
        StatusBadge(text = model.status.label())
    }
}

/**
 * Overflow menu for less common record actions. Each item reports its choice through onAction.
 * This dialog does not close itself after an action; that is left to the caller.
 */
@Composable
private fun RecordDetailsMoreActionsDialog(
    hasTranscription: Boolean,
    canCreateClip: Boolean,
    onDismiss: () -> Unit,
    onAction: (RecordDetailsOverflowAction) -> Unit,
) {
    // The only button is a cancel that calls onDismiss, the same as tapping outside the dialog.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = onDismiss) {
                Text(text = stringResource(R.string.dialog_cancel))
            }
        },
        title = {
            Text(text = stringResource(R.string.record_details_action_more))
        },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(WelleZoSpacing.compactGap)) {
                // Disabled when the record has no transcription.
                DetailsOverflowItem(
                    text = stringResource(R.string.record_details_copy_transcription),
                    enabled = hasTranscription,
                    onClick = { onAction(RecordDetailsOverflowAction.Transcription) },
                )
                // Disabled unless the caller allows creating a clip.
                DetailsOverflowItem(
                    text = stringResource(R.string.record_clip_action_create),
                    enabled = canCreateClip,
                    onClick = { onAction(RecordDetailsOverflowAction.Clip) },
                )
                // Revealing the file and copying its path are always enabled.
                DetailsOverflowItem(
                    text = stringResource(R.string.record_details_action_reveal_file),
                    onClick = { onAction(RecordDetailsOverflowAction.RevealFile) },
                )
                DetailsOverflowItem(
                    text = stringResource(R.string.record_details_copy_file_path),
                    onClick = { onAction(RecordDetailsOverflowAction.CopyPath) },
                )
            }
        },
    )
}
