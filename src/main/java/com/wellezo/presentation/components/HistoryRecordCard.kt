/*
 * Renders one history entry as a clickable glass card with a playback button, the entry's time,
 * title and duration, and optionally its recording mode label and a favorite star.
 * HistoryRecordCard gets all its state and callbacks from the caller and sends taps to different
 * callbacks depending on selection mode. While isPlaying is true, the play icon is replaced by
 * PlayingWaveformIndicator, which animates four bars from one infinite transition. historyLabelRes
 * maps each RecordingMode to the string resource shown on the card.
 */
package com.wellezo.presentation.components

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.wellezo.R
import com.wellezo.core.utils.DateFormatter
import com.wellezo.core.utils.DurationFormatter
import com.wellezo.core.utils.TimeFormatter
import com.wellezo.domain.model.RecordingMode
import com.wellezo.presentation.screens.history.HistoryItemUiModel
import com.wellezo.presentation.theme.WelleZoColors
import com.wellezo.presentation.theme.WelleZoDimens
import com.wellezo.presentation.theme.WelleZoSpacing
import com.wellezo.presentation.theme.WelleZoTypography
import kotlin.math.PI
import kotlin.math.sin

/**
 * onSelectionToggle defaults to onClick, so a caller that supplies no separate toggle gets the
 * same action for tap and checkbox.
 */
@Composable
internal fun HistoryRecordCard(
    item: HistoryItemUiModel,
    onClick: () -> Unit,
    onPlaybackClick: () -> Unit,
    onLongClick: () -> Unit,
    modifier: Modifier = Modifier,
    isSelectionMode: Boolean = false,
    isSelected: Boolean = false,
    onSelectionToggle: () -> Unit = onClick,
    isPlaying: Boolean = false,
    isHighlighted: Boolean = false,
    showDate: Boolean = false,
) {
    // The label is resolved here because stringResource is composable and cannot be called inside
    // the semantics block below.
    val playbackDescription = stringResource(
        if (isPlaying) R.string.history_playback_stop else R.string.history_record_play_from_here,
    )
    // A tap calls onSelectionToggle in selection mode and onClick otherwise. A long press always
    // calls onLongClick. The panel is drawn active when the item is selected or highlighted.
    GlassPanel(
        modifier = modifier
            .fillMaxWidth()
            .combinedClickable(
                onClick = if (isSelectionMode) onSelectionToggle else onClick,
                onLongClick = onLongClick,
            ),
        active = isSelected || isHighlighted,
        contentPadding = WelleZoSpacing.cardPadding,
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(WelleZoDimens.historyRecordCardContentSpacing),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            if (isSelectionMode) {
                // The checkbox uses the same toggle callback as a card tap, so both ways of
                // selecting give the same result.
                Checkbox(
                    checked = isSelected,
                    onCheckedChange = { onSelectionToggle() },
                    colors = CheckboxDefaults.colors(
                        checkedColor = WelleZoColors.lavender,
                        uncheckedColor = WelleZoColors.lavenderBright,
                        checkmarkColor = WelleZoColors.canvasRaised,
                    ),
                )
            }

            // The button has its own onClick, so a tap on it is handled as a playback action and
            // not as a card click.
            Surface(
                onClick = onPlaybackClick,
                shape = CircleShape,
                color = WelleZoColors.glassSurfaceStrong,
                modifier = Modifier
                    .size(WelleZoDimens.historyRecordCardIconContainerSize)
                    .semantics {
                        // The inner Icon has a null description, so this label is the only spoken
                        // text for the button.
                        contentDescription = playbackDescription
                    },
            ) {
                if (isPlaying) {
                    PlayingWaveformIndicator()
                } else {
                    Icon(
                        imageVector = Icons.Default.PlayArrow,
                        contentDescription = null,
                        modifier = Modifier
                            .padding(WelleZoDimens.historyRecordCardIconPadding)
                            .size(WelleZoDimens.historyRecordCardIconSize),
                        tint = WelleZoColors.lavenderBright,
                    )
                }
            }

            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(WelleZoDimens.historyRecordCardTextSpacing),
            ) {
                // With showDate, the two formatted values are joined by a middle dot, giving
                // "<date> · <time>". Without it, only the time is shown.
                val dateTime = if (showDate) {
                    "${DateFormatter.format(item.date)} · ${TimeFormatter.format(item.time)}"
                } else {
                    TimeFormatter.format(item.time)
                }
                Text(
                    text = dateTime,
                    style = WelleZoTypography.cardTitle,
                    color = WelleZoColors.textPrimary,
                )
                // Shows the title followed by the formatted duration in parentheses, e.g. "Title
                // (<formatted durationSeconds>)".
                Text(
                    text = "${item.title} (${DurationFormatter.format(item.durationSeconds)})",
                    style = WelleZoTypography.supporting,
                    color = WelleZoColors.textSecondary,
                )
            }

            // The trailing column is left out in selection mode, and also when there is neither a
            // mode nor a favorite, so it takes no row space then.
            if (!isSelectionMode && (item.recordingMode != null || item.isFavorite)) {
                // The 96dp cap keeps a long mode label from taking space away from the weighted
                // text column.
                Column(
                    modifier = Modifier.widthIn(max = 96.dp),
                    horizontalAlignment = Alignment.End,
                    verticalArrangement = Arrangement.Top,
                ) {
                    item.recordingMode?.let { mode ->
                        Text(
                            text = stringResource(mode.historyLabelRes()),
                            style = WelleZoTypography.supporting,
                            color = WelleZoColors.textSecondary,
                        )
                    }
                    if (item.isFavorite) {
                        Text(
                            text = "★",
                            color = WelleZoColors.favorite,
                        )
                    }
                }
            }
        }
    }
}

/**
 * The when has no else branch, so a new RecordingMode value fails to compile until it is mapped
 * here.
 */
private fun RecordingMode.historyLabelRes(): Int = when (this) {
    RecordingMode.ALL_AUDIO -> R.string.recording_mode_all_audio
    RecordingMode.SILENCE_TRIM -> R.string.recording_mode_silence_trim
    RecordingMode.SPEECH_ONLY -> R.string.recording_mode_speech_only
}

@Composable
private fun PlayingWaveformIndicator(modifier: Modifier = Modifier) {
    val color = WelleZoColors.lavenderBright
    val transition = rememberInfiniteTransition(label = "history-playing-waveform")
    // progress moves linearly from 0 to 1 over 720 ms, then back down, and repeats this forever.
    val progress by transition.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 720, easing = LinearEasing),
            repeatMode = RepeatMode.Reverse,
        ),
        label = "history-playing-waveform-progress",
    )
    Canvas(
        modifier = modifier
            .padding(9.dp)
            .size(WelleZoDimens.historyRecordCardIconSize),
    ) {
        val barCount = 4
        // Four bars plus three gaps use 4w + 3·0.62w = 5.86w, plus a 0.25w left inset, which is
        // 6.11w of the 7.5w available. For a 24px canvas, bars are 3.2px wide with 1.984px gaps.
        val barWidth = size.width / 7.5f
        val gap = barWidth * 0.62f
        // Bar heights range from 26% to 92% of the canvas height.
        val minHeight = size.height * 0.26f
        val heightRange = size.height * 0.66f
        repeat(barCount) { index ->
            // Each bar follows the same sine wave, shifted in phase by its index.
            val localProgress = (progress + index * 0.21f) * 2f
            val waveAmount = ((sin(localProgress * PI) + 1.0) / 2.0).toFloat()
            val barHeight = minHeight + waveAmount * heightRange
            val x = index * (barWidth + gap) + barWidth * 0.25f
            // Bars are centered vertically, so they grow and shrink equally above and below the
            // middle.
            val y = (size.height - barHeight) / 2f
            drawRoundRect(
                color = color,
                topLeft = Offset(x, y),
                size = Size(barWidth, barHeight),
                cornerRadius = CornerRadius(barWidth / 2f, barWidth / 2f),
            )
        }
    }
}
