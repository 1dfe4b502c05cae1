package com.wellezo.presentation.screens.recorddetails

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import com.wellezo.presentation.theme.WelleZoColors

// Draws the waveform trim handles and playback cursor and turns drags on them
// into selection and cursor updates.
@Composable
private fun TrimHandlesOverlay(
    amplitudes: List<Float>,
    durationMs: Long,
    currentPositionMs: Long,
    startMs: Long,
    endMs: Long,
    onStartCommitted: (Long) -> Unit,
    onEndCommitted: (Long) -> Unit,
    onPlaybackCursorDragStarted: () -> Unit,
    onPlaybackCursorDragEnded: (Long) -> Unit,
    onPlaybackCursorDragCancelled: () -> Unit,
    onPreviewChanged: (Long, Long) -> Unit,
    onSelectionCancelled: () -> Unit,
    modifier: Modifier = Modifier
) {
    val lavenderBright = WelleZoColors.lavenderBright
    val textSecondary = WelleZoColors.textSecondary
    val lavenderFaint = WelleZoColors.lavender.copy(alpha = 0.56f)
    val lavenderDim = WelleZoColors.lavender.copy(alpha = 0.16f)
    val outlineSubtle = WelleZoColors.outlineSubtle.copy(alpha = 0.42f)
    val density = LocalDensity.current
    val trimHandleHitRadiusPx = with(density) { 36.dp.toPx() }
    val playbackCursorHitRadiusPx = with(density) { 24.dp.toPx() }
    val trimHandleWidthPx = with(density) { 10.dp.toPx() }
    // Keyed on durationMs so a different recording resets the local selection and cursor.
    val startMsState = remember(durationMs) { mutableStateOf(startMs.coerceIn(0L, durationMs)) }
    val endMsState = remember(durationMs) { mutableStateOf(endMs.coerceIn(0L, durationMs)) }
    val isDraggingHandleState = remember { mutableStateOf(false) }
    val isDraggingPlaybackCursorState = remember { mutableStateOf(false) }
    val playbackCursorMsState = remember(durationMs) { mutableStateOf(currentPositionMs) }
    // The gesture block restarts only when durationMs or the hit radii change, so callbacks are
    // read through these holders to get the latest ones.
    val onStartCommittedState = rememberUpdatedState(onStartCommitted)
    val onEndCommittedState = rememberUpdatedState(onEndCommitted)
    val onPreviewChangedState = rememberUpdatedState(onPreviewChanged)
    val onPlaybackCursorDragStartedState = rememberUpdatedState(onPlaybackCursorDragStarted)
    val onSelectionCancelledState = rememberUpdatedState(onSelectionCancelled)
    val onPlaybackCursorDragEndedState = rememberUpdatedState(onPlaybackCursorDragEnded)
    val onPlaybackCursorDragCancelledState = rememberUpdatedState(onPlaybackCursorDragCancelled)
    val endDragStartXState = remember { mutableStateOf(0f) }
    val endDragStartMsState = remember { mutableStateOf(0L) }

    // Outside updates are ignored during a handle drag so they cannot overwrite the handles being
    // moved.
    LaunchedEffect(startMs, endMs, durationMs) {
        if (!isDraggingHandleState.value) {
            startMsState.value = startMs.coerceIn(0L, durationMs)
            endMsState.value = endMs.coerceIn(0L, durationMs)
        }
    }

    // Playback updates are ignored while the cursor is dragged so the cursor stays under the
    // finger.
    LaunchedEffect(currentPositionMs, durationMs) {
        if (!isDraggingPlaybackCursorState.value) {
            playbackCursorMsState.value = currentPositionMs.coerceIn(0L, durationMs)
        }
    }

    // A change to any key cancels the running gesture detection and restarts it with fresh values.
    Canvas(
        modifier = modifier.pointerInput(
            durationMs,
            trimHandleHitRadiusPx,
            playbackCursorHitRadiusPx
        ) {
            var draggingTarget: TrimDragTarget? = null
            detectDragGestures(
                onDragStart = { offset ->
                    if (durationMs <= 0L || size.width <= 0) {
                        // With no duration or width no target is set, so the following drag events
                        // are ignored and no division by zero occurs.
                        return@detectDragGestures
                    }
                    val width = size.width.toFloat()
                    val startX = width * startMsState.value / durationMs
                    val endX = width * endMsState.value / durationMs
                    val playbackMs = currentPositionMs.coerceIn(
                        startMsState.value,
                        endMsState.value
                    )
                    val playbackX = width * playbackMs / durationMs
                    val startDistance = kotlin.math.abs(offset.x - startX)
                    val endDistance = kotlin.math.abs(offset.x - endX)
                    val endHandleRight = endX + trimHandleHitRadiusPx
                    val endHandleLeft = if (endHandleRight > width) {
                        (endX - trimHandleHitRadiusPx * 2f).coerceAtLeast(0f)
                    } else {
                        (endX - trimHandleHitRadiusPx).coerceAtLeast(0f)
                    }
                    val endHandleTouchRight = endHandleRight.coerceAtMost(width)
                    val startForEndHitLeft = (endX - trimHandleWidthPx / 2f).coerceAtLeast(0f)
                    val startForEndHitRight = (endX + trimHandleWidthPx / 2f).coerceAtMost(width)
                    val isOnStartHandleNearEnd = offset.x in startForEndHitLeft..startForEndHitRight
                    val isOnEndHandleBar = offset.x in endHandleLeft..endHandleTouchRight
                    draggingTarget = when {
                        // A touch within the end handle's drawn width always picks the end handle,
                        // even when the start handle sits at the same x, so a collapsed selection
                        // can still be widened to the right.
                        isOnStartHandleNearEnd ->
                            TrimDragTarget.END_HANDLE
                        // The start handle is chosen only within its hit radius and when it is no
                        // farther than the end handle.
                        startDistance <= trimHandleHitRadiusPx &&
                            startDistance <= endDistance ->
                            TrimDragTarget.START_HANDLE
                        isOnEndHandleBar ->
                            TrimDragTarget.END_HANDLE
                        // The cursor is hit-tested at the playback position clamped into the
                        // selection, the same place it starts dragging from.
                        kotlin.math.abs(offset.x - playbackX) <=
                            playbackCursorHitRadiusPx ->
                            TrimDragTarget.PLAYBACK_CURSOR
                        else -> null
                    }
                    isDraggingHandleState.value =
                        draggingTarget == TrimDragTarget.START_HANDLE ||
                            draggingTarget == TrimDragTarget.END_HANDLE
                    isDraggingPlaybackCursorState.value =
                        draggingTarget == TrimDragTarget.PLAYBACK_CURSOR
                    if (draggingTarget == TrimDragTarget.END_HANDLE) {
                        // The end handle moves by the drag distance from this point instead of
                        // jumping to the finger, so grabbing it off-centre does not shift it.
                        endDragStartXState.value = offset.x
                        endDragStartMsState.value = endMsState.value
                    }
                    if (isDraggingPlaybackCursorState.value) {
                        playbackCursorMsState.value = playbackMs
                        onPlaybackCursorDragStartedState.value()
                    }
                },
                onDragEnd = {
                    when (draggingTarget) {
                        TrimDragTarget.START_HANDLE ->
                            onStartCommittedState.value(startMsState.value)
                        TrimDragTarget.END_HANDLE ->
                            onEndCommittedState.value(endMsState.value)
                        TrimDragTarget.PLAYBACK_CURSOR ->
                            onPlaybackCursorDragEndedState.value(playbackCursorMsState.value)
                        // A drag that began off every target reports nothing.
                        null -> Unit
                    }
                    draggingTarget = null
                    isDraggingHandleState.value = false
                    isDraggingPlaybackCursorState.value = false
                },
                onDragCancel = {
                    when (draggingTarget) {
                        // Cancelling either handle reports a single selection cancel.
                        TrimDragTarget.START_HANDLE,
                        TrimDragTarget.END_HANDLE ->
                            onSelectionCancelledState.value()
                        TrimDragTarget.PLAYBACK_CURSOR ->
                            onPlaybackCursorDragCancelledState.value()
                        null -> Unit
                    }
                    draggingTarget = null
                    isDraggingHandleState.value = false
                    isDraggingPlaybackCursorState.value = false
                },
                onDrag = { change, _ ->
                    val target = draggingTarget ?: return@detectDragGestures
                    change.consume()
                    val fraction =
                        change.position.x / size.width.toFloat()
                    val rawTargetMs = (fraction * durationMs).toLong().coerceIn(0L, durationMs)
                    val minimumWindowMs = 100L.coerceAtMost(durationMs)
                    when (target) {
                        TrimDragTarget.START_HANDLE -> {
                            // The start stays at least one window before the end and never below
                            // zero.
                            val maxStart =
                                (endMsState.value - minimumWindowMs).coerceAtLeast(0L)
                            startMsState.value = rawTargetMs.coerceAtMost(maxStart)
                            onPreviewChangedState.value(
                                startMsState.value,
                                endMsState.value
                            )
                        }
                        TrimDragTarget.END_HANDLE -> {
                            val deltaX =
                                change.position.x - endDragStartXState.value
                            // With width 1000, duration 10000 and a start at x 950, moving to x
                            // 900 gives deltaX -50 and deltaMs -500. The conversion to Long
                            // truncates toward zero.
                            val deltaMs = (deltaX / size.width * durationMs).toLong()
                            // The end stays at least one window after the start, capped at the
                            // duration.
                            val newEnd =
                                (endDragStartMsState.value + deltaMs).coerceIn(
                                    (startMsState.value + minimumWindowMs).coerceAtMost(durationMs),
                                    durationMs
                                )
                            endMsState.value = newEnd
                            onPreviewChangedState.value(
                                startMsState.value,
                                endMsState.value
                            )
                        }
                        // The cursor is kept inside the current selection, and only the final
                        // value is reported when the drag ends.
                        TrimDragTarget.PLAYBACK_CURSOR ->
                            playbackCursorMsState.value =
                                rawTargetMs.coerceIn(
                                    startMsState.value,
                                    endMsState.value
                                )
                    }
                }
            )
        },
        onDraw = {
            drawTrimHandlesOverlay(
                this,
                amplitudes,
                durationMs,
                currentPositionMs,
                lavenderDim,
                outlineSubtle,
                textSecondary,
                lavenderBright,
                trimHandleWidthPx,
                startMsState,
                endMsState,
                isDraggingPlaybackCursorState,
                playbackCursorMsState,
                lavenderFaint
            )
        }
    )
}

/**
 * The element a drag was claimed by at its start. It does not change for the rest of that drag.
 */
private enum class TrimDragTarget {
    START_HANDLE,
    END_HANDLE,
    PLAYBACK_CURSOR
}
