/*
 * Shows a seek bar for recorded playback, with the elapsed time and the total length above it. The
 * caller passes positions and durations in whole seconds, and the component turns them into a
 * fraction for the slider. When the user drags the slider, the fraction is turned back into
 * seconds and sent to onProgressChange. The component holds no state of its own, so the caller
 * must feed each new position back in for the thumb to move.
 */
package com.wellezo.presentation.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.wellezo.core.utils.PlaybackTimeFormatter
import com.wellezo.presentation.theme.WelleZoColors
import com.wellezo.presentation.theme.WelleZoDimens
import com.wellezo.presentation.theme.WelleZoTypography

@Composable
fun RecordPlaybackProgress(
    currentPositionSeconds: Int,
    durationSeconds: Int,
    onProgressChange: (Float) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Turns the position into a 0-to-1 fraction, so 45 of 180 seconds gives 0.25. A zero or
    // negative duration gives 0 and avoids dividing by zero.
    val progress = if (durationSeconds > 0) {
        currentPositionSeconds.toFloat() / durationSeconds.toFloat()
    } else {
        0f
    }
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = WelleZoDimens.recordDetailsContentHorizontalPadding),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(WelleZoDimens.recordDetailsProgressTextSpacing),
    ) {
        FlowRow(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            Text(
                text = PlaybackTimeFormatter.format(currentPositionSeconds),
                color = WelleZoColors.textPrimary,
                style = WelleZoTypography.buttonLabel,
            )
            Text(
                text = PlaybackTimeFormatter.format(durationSeconds),
                color = WelleZoColors.textSecondary,
                textAlign = TextAlign.End,
                style = WelleZoTypography.buttonLabel,
            )
        }
        // The slider works in fractions, so a drag to 0.25 on a 180-second record reports 45f,
        // which is not rounded. With a zero duration, every drag reports 0f.
        Slider(
            value = progress,
            onValueChange = { newValue ->
                // Convert the slider fraction back to seconds.
                onProgressChange(newValue * durationSeconds.toFloat())
            },
            modifier = Modifier.fillMaxWidth(),
            colors = SliderDefaults.colors(
                thumbColor = WelleZoColors.lavenderBright,
                activeTrackColor = WelleZoColors.lavender,
                inactiveTrackColor = WelleZoColors.outlineSubtle,
            ),
        )
    }
}
