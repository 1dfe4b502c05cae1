package com.wellezo.presentation.screens.recorddetails

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.wellezo.presentation.theme.WelleZoColors
import com.wellezo.presentation.theme.WelleZoDimens
import com.wellezo.presentation.theme.WelleZoTypography
import kotlin.ranges.coerceAtLeast
import kotlin.ranges.coerceIn

// Trim playback progress section: the selection time labels, the trim handles
// and the preview state that follows the selected start and end.
@Composable
private fun TrimPlaybackProgress(
    amplitudes: List<Float>,
    durationMs: Long,
    playbackMs: Long,
    trimStartMs: Long,
    trimEndMs: Long,
    onStartChange: (Long) -> Unit,
    onEndChange: (Long) -> Unit,
    onDragStarted: () -> Unit,
    onSeek: (Long) -> Unit,
    onDragFinished: () -> Unit
) {
    // Keyed on durationMs, so a new duration discards any in-progress preview. Both values are
    // clamped to 0..durationMs, and coerceIn throws if durationMs is negative.
    var previewStartMs by remember(durationMs) { mutableStateOf(trimStartMs.coerceIn(0L, durationMs)) }
    var previewEndMs by remember(durationMs) { mutableStateOf(trimEndMs.coerceIn(0L, durationMs)) }

    // Re-syncs the preview whenever the committed trim values or the duration change, so a stale
    // drag value does not stay on the label.
    LaunchedEffect(trimStartMs, trimEndMs, durationMs) {
        previewStartMs = trimStartMs.coerceIn(0L, durationMs)
        previewEndMs = trimEndMs.coerceIn(0L, durationMs)
    }

    Column(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(WelleZoDimens.recordDetailsProgressTextSpacing)
    ) {
        FlowRow(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalArrangement = Arrangement.spacedBy(4.dp)
        ) {
            // The outer labels always show 0 and the full duration. Only the middle label follows
            // the selection.
            Text(
                text = formatSelectionTime(0L),
                color = WelleZoColors.textSecondary,
                style = WelleZoTypography.buttonLabel
            )
            // A preview end before its start shows zero rather than a negative length, for example
            // start 5000 and end 3000 gives 0.
            Text(
                text = formatSelectionTime((previewEndMs - previewStartMs).coerceAtLeast(0L)),
                color = WelleZoColors.lavenderBright,
                style = WelleZoTypography.buttonLabel
            )
            Text(
                text = formatSelectionTime(durationMs),
                color = WelleZoColors.textSecondary,
                style = WelleZoTypography.buttonLabel
            )
        }

        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(48.dp),
            contentAlignment = Alignment.TopStart
        ) {
            // The overlay always receives the committed trim values. Preview callbacks only update
            // the label state here, and a reset restores it to the committed values.
            TrimHandlesOverlay(
                waveformAmplitudes = amplitudes,
                durationMs = durationMs,
                playbackMs = playbackMs,
                trimStartMs = trimStartMs,
                trimEndMs = trimEndMs,
                onTrimStartChange = onStartChange,
                onTrimEndChange = onEndChange,
                onDragStart = onDragStarted,
                onScrubSeek = onSeek,
                onDragEnd = onDragFinished,
                onPreviewRangeChange = { previewStart, previewEnd ->
                    previewStartMs = previewStart
                    previewEndMs = previewEnd
                },
                onPreviewRangeReset = {
                    previewStartMs = trimStartMs
                    previewEndMs = trimEndMs
                },
                modifier = Modifier.fillMaxSize()
            )
        }
    }
}
