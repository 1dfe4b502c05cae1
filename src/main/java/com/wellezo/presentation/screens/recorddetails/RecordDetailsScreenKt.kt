/*
 * Draws a trim editor for a recording's waveform, formats times for the selection, and lays out
 * the screen's top bar. Each getter/setter pair reads or writes one MutableState (trim start and
 * end, dragging, scrubbing, scrub position, drag offset, drag anchor). The overlay drawer reads
 * the trim and scrub states each time it draws. It maps milliseconds to pixels as width * ms /
 * durationMs for the selection, the bars, the playhead and both handles.
 */
package com.wellezo.presentation.screens.recorddetails

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.wellezo.presentation.theme.WelleZoColors
import com.wellezo.presentation.theme.WelleZoSpacing
import com.wellezo.presentation.theme.WelleZoTypography

/**
 * Writes through these setters go into Compose snapshot state, so any drawing or composition that
 * read the same state is invalidated and runs again.
 */
private fun trimStartMs(
    state: MutableState<Long>
): Long {
    return state.value
}

private fun setTrimStartMs(
    state: MutableState<Long>,
    value: Long,
) {
    state.value = value
}

private fun trimEndMs(
    state: MutableState<Long>
): Long {
    return state.value
}

private fun setTrimEndMs(
    state: MutableState<Long>,
    value: Long,
) {
    state.value = value
}

private fun isDraggingHandle(
    state: MutableState<Boolean>
): Boolean {
    return state.value
}

private fun setDraggingHandle(
    state: MutableState<Boolean>,
    value: Boolean,
) {
    state.value = value
}

private fun isScrubbing(
    state: MutableState<Boolean>
): Boolean {
    return state.value
}

private fun setScrubbing(
    state: MutableState<Boolean>,
    value: Boolean,
) {
    state.value = value
}

private fun scrubPositionMs(
    state: MutableState<Long>
): Long {
    return state.value
}

private fun setScrubPositionMs(
    state: MutableState<Long>,
    value: Long,
) {
    state.value = value
}

private fun dragOffsetPx(
    state: MutableState<Float>
): Float {
    return state.value
}

private fun setDragOffsetPx(
    state: MutableState<Float>,
    value: Float,
) {
    state.value = value
}

private fun dragAnchorMs(
    state: MutableState<Long>
): Long {
    return state.value
}

private fun setDragAnchorMs(
    state: MutableState<Long>,
    value: Long,
) {
    state.value = value
}

/**
 * Draws the waveform with the selected trim range, the playhead and both trim handles.
 */
internal fun DrawScope.drawTrimHandlesOverlay(
    waveform: List<Float>,
    durationMs: Long,
    positionMs: Long,
    backgroundColor: Color,
    emptyBarColor: Color,
    playheadColor: Color,
    handleColor: Color,
    handleWidthPx: Float,
    trimStartState: MutableState<Long>,
    trimEndState: MutableState<Long>,
    scrubbingState: MutableState<Boolean>,
    scrubPositionState: MutableState<Long>,
    selectedColor: Color,
) {
    // Bars are drawn symmetrically above and below this vertical midline.
    val barCenter = size.height / 2.0f
    // Each sample gets an equal slice of the width, e.g. 300 px over 100 samples gives 3 px per
    // bar.
    val barWidth =
        if (waveform.isNotEmpty()) {
            size.width / waveform.size
        } else {
            0.0f
        }
    // Trim start 2000 ms of a 10000 ms clip on a 300 px canvas gives 300 * 2000 / 10000 = 60 px;
    // with zero duration the selection spans the full width.
    val startX =
        if (durationMs > 0L) {
            size.width * trimStartMs(trimStartState) / durationMs
        } else {
            0.0f
        }
    val endX =
        if (durationMs > 0L) {
            size.width * trimEndMs(trimEndState) / durationMs
        } else {
            size.width
        }
    // While scrubbing, the playhead is held inside the trim range, otherwise inside the whole
    // clip; coerceIn throws if trim start exceeds trim end or if durationMs is negative.
    val playheadMs =
        if (isScrubbing(scrubbingState)) {
            scrubPositionMs(scrubPositionState).coerceIn(
                trimStartMs(trimStartState),
                trimEndMs(trimEndState),
            )
        } else {
            positionMs.coerceIn(0L, durationMs)
        }
    val progressX =
        if (durationMs > 0L) {
            size.width * playheadMs / durationMs
        } else {
            0.0f
        }
    // The background covers only the selected range; its width is floored at zero so an inverted
    // range draws nothing instead of a negative size.
    drawRoundRect(
        color = backgroundColor,
        topLeft = Offset(startX, 0.0f),
        size = Size(
            (endX - startX).coerceAtLeast(0.0f),
            size.height,
        ),
        cornerRadius = CornerRadius(8.dp.toPx()),
    )
    // With no samples the loop below draws nothing, so a flat line marks the empty track across
    // the full width.
    if (waveform.isEmpty()) {
        drawLine(
            color = emptyBarColor,
            start = Offset(0.0f, barCenter),
            end = Offset(size.width, barCenter),
            strokeWidth = 2.dp.toPx(),
        )
    }
    for (index in waveform.indices) {
        val barIndex = index.coerceIn(0, waveform.lastIndex)
        // Samples are clamped to 0..1 and scaled to 22% of the height on each side, e.g. height
        // 100 with sample 0.5 reaches 11 px above and below the midline.
        val amplitude = waveform[barIndex].coerceIn(0.0f, 1.0f) * (size.height * 0.22f)
        // Bars sit at the centre of their slice, so index 0 with 3 px bars lands at x = 1.5.
        val x = (barIndex + 0.5f) * barWidth
        // A bar is highlighted when its centre lies between the handles; the stroke is at least 1
        // px so dense waveforms stay visible.
        drawLine(
            color = if (x in startX..endX) selectedColor else emptyBarColor,
            start = Offset(x, barCenter - amplitude),
            end = Offset(x, amplitude + barCenter),
            strokeWidth = barWidth.coerceAtLeast(1.0f),
        )
    }
    // Drawn after the bars so the playhead sits on top of them, and before the handles so the
    // handles cover it at the edges.
    drawLine(
        color = playheadColor,
        start = Offset(progressX, 0.0f),
        end = Offset(progressX, size.height),
        strokeWidth = 5.dp.toPx(),
    )
    // Handles are centred on the trim positions, and a corner radius of half their width rounds
    // their ends fully.
    val handleHalfWidth = handleWidthPx / 2.0f
    drawRoundRect(
        color = handleColor,
        topLeft = Offset(startX - handleHalfWidth, 0.0f),
        size = Size(handleWidthPx, size.height),
        cornerRadius = CornerRadius(handleHalfWidth),
    )
    drawRoundRect(
        color = handleColor,
        topLeft = Offset(endX - handleHalfWidth, 0.0f),
        size = Size(handleWidthPx, size.height),
        cornerRadius = CornerRadius(handleHalfWidth),
    )
}

/**
 * Formats a time as mm:ss, or as hh:mm:ss once it reaches an hour.
 */
internal fun formatSelectionTime(milliseconds: Long): String {
    // Negative input counts as zero and partial seconds are dropped: 3725000 ms gives 3725 s, i.e.
    // 1 h 2 min 5 s, shown as "01:02:05". 65000 ms is shown as "01:05".
    val totalSeconds = milliseconds.coerceAtLeast(0L) / 1000L
    val hours = totalSeconds / 3600L
    val minutes = totalSeconds % 3600L / 60L
    val seconds = totalSeconds % 60L
    return if (hours > 0L) {
        // String.format without a locale uses the default locale for the digits.
        String.format(
            "%02d:%02d:%02d",
            hours,
            minutes,
            seconds,
        )
    } else {
        String.format(
            "%02d:%02d",
            minutes,
            seconds,
        )
    }
}

/**
 * Single header row: a back button followed by the title, which is kept to one line and ends in an
 * ellipsis when too long.
 */
@Composable
internal fun RecordDetailsTopBar(
    title: String,
    onBack: Function0<Unit>,
) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(WelleZoSpacing.cardGap),
        modifier =
            Modifier
                .fillMaxWidth()
                .padding(
                    horizontal = WelleZoSpacing.screenHorizontal,
                    vertical = WelleZoSpacing.compactGap,
                ),
    ) {
        // onBack runs when the button is tapped; the arrow icon is supplied as ready-made
        // composable content.
        IconButton(onBack, content = ComposableSingletonsRecordDetailsScreenKt.backArrowIcon)
        Text(
            title,
            style = WelleZoTypography.sectionHeading,
            color = WelleZoColors.textPrimary,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}
