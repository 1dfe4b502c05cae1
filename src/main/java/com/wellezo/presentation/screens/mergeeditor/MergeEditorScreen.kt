/*
 * Lets the user put a set of recordings in order and then merge them into a new one. The root
 * composable collects the view model's UI state and shows a loading spinner, an error card or a
 * reorderable list. Arrow buttons and long-press drags both turn into `(from, to)` index pairs for
 * `viewModel.move`. Creating goes through a save dialog, prefilled from the items, which calls
 * `viewModel.create`; the new recording's id then arrives on the `created` flow and is passed to
 * `onCreated`. While `state.isCreating` is true, both back paths are blocked and the create button
 * is disabled.
 */
package com.wellezo.presentation.screens.mergeeditor

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.detectDragGesturesAfterLongPress
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.outlined.CallMerge
import androidx.compose.material.icons.filled.ArrowDownward
import androidx.compose.material.icons.filled.ArrowUpward
import androidx.compose.material.icons.outlined.ErrorOutline
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.wellezo.R
import com.wellezo.core.utils.DurationFormatter
import com.wellezo.presentation.components.EternalScreenSurface
import com.wellezo.presentation.components.GlassPanel
import com.wellezo.presentation.components.InfoCard
import com.wellezo.presentation.components.PrimaryLavenderButton
import com.wellezo.presentation.components.RecordingSaveDialog
import com.wellezo.presentation.components.RoundIconBadge
import com.wellezo.presentation.theme.WelleZoColors
import com.wellezo.presentation.theme.WelleZoSpacing
import com.wellezo.presentation.theme.WelleZoTypography
import kotlinx.coroutines.flow.collectLatest

@Composable
fun MergeEditorScreen(
    onBackClick: () -> Unit,
    onCreated: (Long) -> Unit,
    modifier: Modifier = Modifier,
    viewModel: MergeEditorViewModel = hiltViewModel(),
) {
    // Collection pauses when the lifecycle drops below STARTED, so the screen stops reacting to
    // state updates while it is in the background.
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    val snackbar = remember { SnackbarHostState() }
    
    // These three values use rememberSaveable so that an open dialog and the user's edits survive
    // configuration changes and process recreation.
    var showSaveDialog by rememberSaveable { mutableStateOf(false) }
    // The overrides hold the last title and description the user confirmed. Reopening the dialog
    // after a create shows those values instead of recomputing them from the items.
    var titleOverride by rememberSaveable { mutableStateOf<String?>(null) }
    var descriptionOverride by rememberSaveable { mutableStateOf<String?>(null) }
    // The empty handler swallows system back only while a merge is being created. When disabled,
    // back falls through to the normal navigation handler.
    BackHandler(enabled = state.isCreating) { }

    if (showSaveDialog) {
        // The default title is the first item's title, or an empty string when there are no items.
        // The default description keeps only the non-blank descriptions, drops duplicates in order
        // and joins them with a blank line. For example, descriptions "Rain", "", "Rain", "Wind"
        // give "Rain\n\nWind".
        RecordingSaveDialog(
            initialTitle = titleOverride ?: state.items.firstOrNull()?.title ?: "",
            initialDescription = descriptionOverride ?: state.items.map { it.description }.filter { it.isNotBlank() }.distinct().joinToString("\n\n"),
            onConfirm = { metadata ->
                titleOverride = metadata.title
                descriptionOverride = metadata.description
                showSaveDialog = false
                viewModel.create(metadata)
            },
            onDismiss = { showSaveDialog = false }
        )
    }
    // Keyed on Unit, so it starts once when the screen enters composition and is cancelled when it
    // leaves. collectLatest cancels an unfinished onCreated call if another id arrives.
    LaunchedEffect(Unit) {
        viewModel.created.collectLatest { recordingId -> onCreated(recordingId) }
    }

    // Create is only enabled with at least two items, since merging fewer would have nothing to
    // combine, and never while a create is already running.
    Scaffold(
        modifier = modifier,
        containerColor = WelleZoColors.canvas,
        snackbarHost = { SnackbarHost(snackbar) },
        bottomBar = {
            MergeEditorActionBar(
                enabled = state.items.size >= 2 && !state.isCreating,
                isCreating = state.isCreating,
                onCreate = { showSaveDialog = true },
            )
        },
    ) { padding ->
        EternalScreenSurface(Modifier.fillMaxSize().padding(padding)) {
            // Top-bar back is ignored during creation, matching the BackHandler above so neither
            // path can leave mid-merge.
            MergeEditorTopBar(onBackClick = { if (!state.isCreating) onBackClick() })
            MergeEditorIntro()
            // The branch order is significant: loading wins over an error, and an error wins over
            // the list. `state` is a delegated property, so Kotlin cannot smart-cast `state.error`
            // after the null check, which is why `orEmpty()` is used.
            when {
                state.isLoading -> MergeEditorLoading()
                state.error != null -> MergeEditorError(state.error.orEmpty())
                else -> MergeEditorRecordingList(
                    items = state.items,
                    onMove = viewModel::move,
                )
            }
        }
    }
}

@Composable
internal fun MergeEditorTopBar(onBackClick: () -> Unit) {
    // A fixed 48dp circular back button followed by the screen title, which takes the rest of the
    // width.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = WelleZoSpacing.compactGap),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(WelleZoSpacing.cardGap),
    ) {
        IconButton(
            onClick = onBackClick,
            modifier = Modifier
                .size(48.dp)
                .clip(CircleShape)
                .border(1.dp, WelleZoColors.outlineSubtle, CircleShape),
        ) {
            Icon(
                Icons.AutoMirrored.Filled.ArrowBack,
                contentDescription = stringResource(R.string.common_back),
                tint = WelleZoColors.textPrimary,
            )
        }
        // weight(1f) gives the title column all remaining space after the button.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = stringResource(R.string.merge_editor_title),
                style = WelleZoTypography.sectionHeading,
                color = WelleZoColors.textPrimary,
            )
        }
    }
}

@Composable
private fun MergeEditorIntro() {
    GlassPanel(
        modifier = Modifier.fillMaxWidth(),
        elevated = true,
        spacing = WelleZoSpacing.cardGap,
    ) {
        Text(
            text = stringResource(R.string.merge_editor_hint),
            color = WelleZoColors.textSecondary,
            style = WelleZoTypography.supporting,
        )
    }
}

@Composable
internal fun MergeEditorLoading(modifier: Modifier = Modifier) {
    // Centred horizontally only. It is shown while the first load runs.
    Box(modifier = modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
        CircularProgressIndicator(color = WelleZoColors.lavenderBright)
    }
}

@Composable
internal fun MergeEditorError(
    message: String,
    modifier: Modifier = Modifier,
) {
    // The card reuses the screen title as its heading, and the error message is shown as the body
    // unchanged.
    Box(modifier = modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
        InfoCard(
            icon = Icons.Outlined.ErrorOutline,
            title = stringResource(R.string.merge_editor_title),
            body = message,
        )
    }
}

@Composable
internal fun MergeEditorRecordingList(
    items: List<MergeEditorItem>,
    onMove: (Int, Int) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The list starts with one static hint item and then has one row per recording. Each row gets
    // move callbacks built from its current index.
    LazyColumn(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(WelleZoSpacing.compactGap),
    ) {
        // The header has its own fixed key so it is not confused with recording rows when the list
        // diffs items.
        item(key = "instructions") {
            androidx.compose.material3.Text(
                text = stringResource(R.string.merge_editor_hint),
                color = WelleZoColors.textMuted,
                style = WelleZoTypography.supporting,
                modifier = Modifier.padding(bottom = WelleZoSpacing.compactGap),
            )
        }
        // Rows are keyed by item.id, so a moved row keeps its own remembered state, such as its
        // drag offset, instead of inheriting the state of whatever now sits at that index. The
        // index-based lambdas are rebuilt on each recomposition after a move.
        itemsIndexed(
            items = items,
            key = { _, item -> item.id },
        ) { index, item ->
            MergeEditorRecordingRow(
                index = index,
                item = item,
                canMoveUp = index > 0,
                canMoveDown = index < items.lastIndex,
                onMoveUp = { onMove(index, index - 1) },
                onMoveDown = { onMove(index, index + 1) },
                onDragMove = { distance ->
                    // Dragging up or down moves the row by one position in that direction.
                    if (distance < 0f && index > 0) {
                        // A drag moves the row at most one place, however far it went. For
                        // example, -300px at index 2 becomes onMove(2, 1). A zero total, or a drag
                        // past either end, does nothing.
                        onMove(index, index - 1)
                    } else if (distance > 0f && index < items.lastIndex) {
                        onMove(index, index + 1)
                    }
                },
            )
        }
    }
}

@Composable
internal fun MergeEditorRecordingRow(
    index: Int,
    item: MergeEditorItem,
    canMoveUp: Boolean,
    canMoveDown: Boolean,
    onMoveUp: () -> Unit,
    onMoveDown: () -> Unit,
    onDragMove: (Float) -> Unit,
) {
    // The offset is remembered per item id, so it resets if this slot ever shows a different
    // recording.
    var dragOffsetY by remember(item.id) { mutableStateOf(0f) }
    GlassPanel(
        modifier = Modifier
            .fillMaxWidth()
            .pointerInput(item.id, index) {
                // The gesture only starts after a long press, so plain vertical swipes still
                // scroll the LazyColumn. Each drag movement is consumed so the list does not
                // scroll during a drag. The total vertical pixels are reported once, when the drag
                // ends. Keying pointerInput on index restarts the detector after a reorder, so
                // onDragEnd calls the callback built for the row's new position.
                detectDragGesturesAfterLongPress(
                    onDragStart = { dragOffsetY = 0f },
                    onDrag = { change, dragAmount ->
                        change.consume()
                        dragOffsetY += dragAmount.y
                    },
                    onDragEnd = { onDragMove(dragOffsetY) },
                )
            },
        spacing = WelleZoSpacing.cardGap,
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(WelleZoSpacing.compactGap),
        ) {
            RoundIconBadge(
                icon = Icons.AutoMirrored.Outlined.CallMerge,
                size = 38.dp,
            )
            Column(modifier = Modifier.weight(1f)) {
                androidx.compose.material3.Text(
                    text = item.title,
                    color = WelleZoColors.textPrimary,
                    style = WelleZoTypography.body,
                )
                // Shows a 1-based position followed by the duration in whole seconds. Integer
                // division truncates, so 95_500 ms is formatted as 95 seconds.
                androidx.compose.material3.Text(
                    text = "${index + 1} · ${DurationFormatter.format((item.durationMs / 1000L).toInt())}",
                    color = WelleZoColors.textSecondary,
                    style = WelleZoTypography.supporting,
                )
            }
            // The up button is disabled for the first row and the down button for the last,
            // following canMoveUp and canMoveDown.
            MergeEditorMoveButton(
                icon = Icons.Filled.ArrowUpward,
                contentDescription = stringResource(R.string.merge_editor_move_up),
                enabled = canMoveUp,
                onClick = onMoveUp,
            )
            MergeEditorMoveButton(
                icon = Icons.Filled.ArrowDownward,
                contentDescription = stringResource(R.string.merge_editor_move_down),
                enabled = canMoveDown,
                onClick = onMoveDown,
            )
        }
    }
}

@Composable
private fun MergeEditorMoveButton(
    icon: ImageVector,
    contentDescription: String,
    enabled: Boolean,
    onClick: () -> Unit,
) {
    // A disabled button gets a faded border, muted at 30% alpha, and a muted icon tint, so the
    // unavailable direction is visible at a glance.
    val borderColor = if (enabled) {
        WelleZoColors.outlineSubtle
    } else {
        WelleZoColors.textMuted.copy(alpha = 0.3f)
    }
    IconButton(
        onClick = onClick,
        enabled = enabled,
        modifier = Modifier
            .size(48.dp)
            .clip(CircleShape)
            .border(1.dp, borderColor, CircleShape),
    ) {
        val tint = if (enabled) {
            WelleZoColors.lavenderBright
        } else {
            WelleZoColors.textMuted
        }
        Icon(
            imageVector = icon,
            contentDescription = contentDescription,
            tint = tint,
        )
    }
}

/**
 * The action bar is pinned in the Scaffold's bottom bar, so it stays visible while the list
 * scrolls.
 */
@Composable
private fun MergeEditorActionBar(
    enabled: Boolean,
    isCreating: Boolean,
    onCreate: () -> Unit,
) {
    GlassPanel(
        modifier = Modifier.fillMaxWidth(),
        elevated = true,
        spacing = WelleZoSpacing.cardGap,
    ) {
        PrimaryLavenderButton(
            text = stringResource(R.string.merge_editor_create),
            enabled = enabled,
            onClick = onCreate,
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 52.dp),
        )
        // A small spinner appears under the button only while creating. The button itself stays in
        // place but is disabled through `enabled`.
        if (isCreating) {
            CircularProgressIndicator(
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .padding(top = WelleZoSpacing.compactGap)
                    .size(18.dp),
                strokeWidth = 2.dp,
                color = WelleZoColors.lavenderBright,
            )
        }
    }
}
