/*
 * Draws circular playback buttons for a record: optional previous and next record buttons, seek
 * backward and forward, and a central play/pause toggle. It keeps no state of its own. The caller
 * supplies isPlaying and the enabled flags, and each tap is passed back through its matching
 * callback. The play/pause icon therefore changes only when the caller recomposes with a new
 * isPlaying. Buttons appear left to right in a fixed order and move onto new rows when the width
 * runs out.
 */
package com.wellezo.presentation.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.FastForward
import androidx.compose.material.icons.filled.FastRewind
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.SkipNext
import androidx.compose.material.icons.filled.SkipPrevious
import androidx.compose.material3.FilledIconButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.OutlinedIconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.wellezo.R
import com.wellezo.presentation.theme.WelleZoColors
import com.wellezo.presentation.theme.WelleZoDimens

/**
 * Every button calls its lambda directly on click. previousEnabled and nextEnabled are read only
 * when showRecordNavigation is true; otherwise no skip buttons exist and both flags are ignored.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun RecordPlaybackControls(
    isPlaying: Boolean,
    showRecordNavigation: Boolean,
    previousEnabled: Boolean,
    nextEnabled: Boolean,
    onPreviousClick: () -> Unit,
    onSeekBackwardClick: () -> Unit,
    onPlayPauseClick: () -> Unit,
    onSeekForwardClick: () -> Unit,
    onNextClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Wraps onto further rows when the buttons do not fit into the available width
    FlowRow(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // With showRecordNavigation false, the row holds three buttons instead of five: seek
        // backward, play/pause and seek forward.
        if (showRecordNavigation) {
            OutlinedIconButton(
                onClick = onPreviousClick,
                modifier = Modifier
                    .size(WelleZoDimens.recordDetailsControlButtonSize)
                    .align(Alignment.CenterVertically),
                enabled = previousEnabled,
                shape = CircleShape,
                colors = IconButtonDefaults.outlinedIconButtonColors(
                    contentColor = WelleZoColors.lavenderBright,
                    disabledContentColor = WelleZoColors.textMuted,
                ),
            ) {
                Icon(imageVector = Icons.Default.SkipPrevious, contentDescription = null)
            }
        }

        // No enabled argument is passed here, so the seek backward button takes the default and
        // stays enabled.
        OutlinedIconButton(
            onClick = onSeekBackwardClick,
            modifier = Modifier
                .size(WelleZoDimens.recordDetailsControlButtonSize)
                .align(Alignment.CenterVertically),
            shape = CircleShape,
            colors = IconButtonDefaults.outlinedIconButtonColors(
                contentColor = WelleZoColors.lavenderBright,
            ),
        ) {
            Icon(imageVector = Icons.Default.FastRewind, contentDescription = null)
        }

        // A filled button with its own size constant sets play/pause apart from the outlined
        // controls on either side.
        FilledIconButton(
            onClick = onPlayPauseClick,
            modifier = Modifier
                .size(WelleZoDimens.recordDetailsPlayButtonSize)
                .align(Alignment.CenterVertically),
            shape = CircleShape,
            colors = IconButtonDefaults.filledIconButtonColors(
                containerColor = WelleZoColors.lavender,
                contentColor = WelleZoColors.canvasRaised,
            ),
        ) {
            Icon(
                imageVector = if (isPlaying) Icons.Default.Pause else Icons.Default.PlayArrow,
                contentDescription = stringResource(
                    if (isPlaying) R.string.record_details_pause else R.string.record_details_play,
                ),
            )
        }

        // Like seek backward, this button has no enabled flag and always calls onSeekForwardClick.
        OutlinedIconButton(
            onClick = onSeekForwardClick,
            modifier = Modifier
                .size(WelleZoDimens.recordDetailsControlButtonSize)
                .align(Alignment.CenterVertically),
            shape = CircleShape,
            colors = IconButtonDefaults.outlinedIconButtonColors(
                contentColor = WelleZoColors.lavenderBright,
            ),
        ) {
            Icon(imageVector = Icons.Default.FastForward, contentDescription = null)
        }

        // This block mirrors the previous button, using nextEnabled and onNextClick. It is placed
        // last so it sits at the end of the row.
        if (showRecordNavigation) {
            OutlinedIconButton(
                onClick = onNextClick,
                modifier = Modifier
                    .size(WelleZoDimens.recordDetailsControlButtonSize)
                    .align(Alignment.CenterVertically),
                enabled = nextEnabled,
                shape = CircleShape,
                colors = IconButtonDefaults.outlinedIconButtonColors(
                    contentColor = WelleZoColors.lavenderBright,
                    disabledContentColor = WelleZoColors.textMuted,
                ),
            ) {
                Icon(imageVector = Icons.Default.SkipNext, contentDescription = null)
            }
        }
    }
}
