/*
 * Lays out the sequential playback controls inside a FlowRow: skip-previous, play/pause, skip-next
 * and stop icon buttons, then a text button for playback speed. Which buttons are enabled, and
 * which play icon shows, depends on uiState's queue index, queue size and playing flag. Each
 * button only forwards its tap to a callback, so any change of playback state must come back to
 * this function as a new uiState.
 */
package com.wellezo.presentation.screens.history

import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.heightIn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.SkipNext
import androidx.compose.material.icons.filled.SkipPrevious
import androidx.compose.material.icons.filled.Stop
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics

import com.wellezo.R
import com.wellezo.presentation.theme.WelleZoColors
import com.wellezo.presentation.theme.WelleZoTypography

/** Content of the sequential playback panel's `FlowRow`: previous / play / next / stop and the speed button. */
@Composable
internal fun FlowRowScope.SequentialPlaybackButtons(
    onPreviousClick: () -> Unit,
    uiState: HistoryUiState,
    onPlaybackClick: () -> Unit,
    onNextClick: () -> Unit,
    onStopClick: () -> Unit,
    onSpeedClick: () -> Unit,
    speedDescription: String,
    speedLabel: String,
) {
    // Previous is disabled at the first queue position: index 0 disables it, and index 1 or more
    // enables it.
    IconButton(
        onClick = onPreviousClick,
        enabled = uiState.sequentialQueueIndex > 0,
    ) {
        Icon(
            imageVector = Icons.Default.SkipPrevious,
            contentDescription = stringResource(R.string.history_playback_previous),
        )
    }
    // This button stays enabled in both states and uses one callback, so the caller must decide
    // from its own state whether to pause or resume.
    IconButton(onClick = onPlaybackClick) {
        // The icon shows the action a tap will perform: Pause while playing, PlayArrow otherwise.
        Icon(
            imageVector =
                if (uiState.isSequentialPlaybackPlaying) Icons.Default.Pause else Icons.Default.PlayArrow,
            contentDescription =
                stringResource(
                    if (uiState.isSequentialPlaybackPlaying) {
                        // The spoken label follows the same flag as the icon, so screen readers
                        // announce the action a tap would take.
                        R.string.history_playback_pause
                    } else {
                        R.string.history_playback_resume
                    },
                ),
            tint = WelleZoColors.lavenderBright,
        )
    }
    // With a queue size of 5, indices 0 to 3 enable Next and index 4 disables it; with a size of 0
    // the bound is -1, so any index of 0 or more disables it.
    IconButton(
        onClick = onNextClick,
        enabled = uiState.sequentialQueueIndex < uiState.sequentialQueueSize - 1,
    ) {
        Icon(
            imageVector = Icons.Default.SkipNext,
            contentDescription = stringResource(R.string.history_playback_next),
        )
    }

    // Stop has no enabled condition, so it can be tapped at any queue position.
    IconButton(onClick = onStopClick) {
        Icon(
            imageVector = Icons.Default.Stop,
            contentDescription = stringResource(R.string.history_playback_stop),
            tint = WelleZoColors.danger,
        )
    }

    // The minimum height keeps the speed button's tap target from shrinking to fit its short text.
    TextButton(
        onClick = onSpeedClick,
        modifier =
            Modifier
                .heightIn(min = HistoryPlaybackSpeedMinHeight)
                .semantics {
                    // Accessibility services read speedDescription for this button, while sighted
                    // users see only speedLabel.
                    contentDescription = speedDescription
                },
    ) {
        // The label uses the same lavenderBright colour as the play/pause icon.
        Text(
            text = speedLabel,
            style = WelleZoTypography.buttonLabel,
            color = WelleZoColors.lavenderBright,
        )
    }
}
