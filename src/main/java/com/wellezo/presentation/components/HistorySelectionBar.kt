/*
 * Composable pieces for the history screen's multi-select mode: a top bar with the selected count,
 * select-all and cancel; bottom action bars for item and folder selections; and a button that
 * enters the mode. None of them holds state. The caller passes selectedCount on every
 * recomposition and receives clicks through its lambdas. The bars take no visibility flag, so
 * showing or hiding them is up to the caller. Both action bars build on the private
 * SelectionAction and SelectionActionDivider, so buttons split the row width evenly with thin
 * separators between them.
 */
package com.wellezo.presentation.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DeleteOutline
import androidx.compose.material.icons.filled.IosShare
import androidx.compose.material.icons.filled.Link
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.wellezo.R
import com.wellezo.presentation.theme.WelleZoColors
import com.wellezo.presentation.theme.WelleZoSpacing
import com.wellezo.presentation.theme.WelleZoTypography

/**
 * Top bar for selection mode. FlowRow lets the two buttons wrap onto a second line spaced 4dp
 * apart when the count text and buttons do not fit on one line.
 */
@Composable
fun HistorySelectionBar(
    selectedCount: Int,
    onSelectAllClick: () -> Unit,
    onCancelClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Surface(
        modifier = modifier
            .fillMaxWidth()
            .padding(
                top = WelleZoSpacing.compactGap,
                bottom = WelleZoSpacing.compactGap,
            ),
        color = WelleZoColors.canvasRaised,
    ) {
        FlowRow(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = WelleZoSpacing.screenHorizontal),
            horizontalArrangement = Arrangement.spacedBy(WelleZoSpacing.compactGap),
            verticalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            // The formatted resource receives selectedCount as its argument. weight(1f) makes the
            // text take the width left on its line, pushing the buttons to the end.
            // CenterVertically lines it up against the taller buttons.
            Text(
                text = stringResource(R.string.history_selection_selected_count, selectedCount),
                modifier = Modifier
                    .weight(1f)
                    .align(Alignment.CenterVertically),
                color = WelleZoColors.textPrimary,
                style = WelleZoTypography.cardTitle,
            )
            TextButton(onClick = onSelectAllClick, content = {
                Text(
                    text = stringResource(R.string.history_selection_select_all),
                    color = WelleZoColors.lavenderBright,
                    style = WelleZoTypography.listTitle,
                )
            })
            TextButton(onClick = onCancelClick, content = {
                Text(
                    text = stringResource(R.string.history_selection_mode_cancel),
                    color = WelleZoColors.textPrimary,
                    style = WelleZoTypography.listTitle,
                )
            })
        }
    }
}

/**
 * Export and delete need at least one selected item, and merge needs at least two. For example, a
 * count of 1 enables export and delete but leaves merge disabled, and a count of 0 disables all
 * three.
 */
@Composable
fun HistoryBottomSelectionActionBar(
    selectedCount: Int,
    onDeleteClick: () -> Unit,
    onExportClick: () -> Unit,
    onMergeClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Surface(
        modifier = modifier.fillMaxWidth(),
        color = WelleZoColors.glassSurfaceStrong,
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    horizontal = WelleZoSpacing.screenHorizontal,
                    vertical = WelleZoSpacing.compactGap,
                ),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            SelectionAction(
                onClick = onExportClick,
                enabled = selectedCount > 0,
                icon = Icons.Filled.IosShare,
                label = stringResource(R.string.history_selection_export_short),
            )
            SelectionActionDivider()
            SelectionAction(
                onClick = onMergeClick,
                enabled = selectedCount >= 2,
                icon = Icons.Filled.Link,
                label = stringResource(R.string.history_selection_merge),
            )
            SelectionActionDivider()
            SelectionAction(
                onClick = onDeleteClick,
                enabled = selectedCount > 0,
                icon = Icons.Filled.DeleteOutline,
                label = stringResource(R.string.history_selection_delete),
                isDanger = true,
            )
        }
    }
}

/**
 * Folder variant with only export and delete. Unlike the item bar, it takes no modifier and has no
 * vertical padding, so its height comes from the 56dp minimum of its buttons.
 */
@Composable
fun HistoryFolderSelectionActionBar(
    selectedCount: Int,
    onDeleteClick: () -> Unit,
    onExportClick: () -> Unit,
) {
    Surface(
        color = WelleZoColors.glassSurfaceStrong,
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = WelleZoSpacing.screenHorizontal),
            verticalAlignment = Alignment.Top,
        ) {
            SelectionAction(
                onClick = onExportClick,
                enabled = selectedCount > 0,
                icon = Icons.Filled.IosShare,
                label = stringResource(R.string.history_selection_export_short),
            )
            SelectionActionDivider()
            SelectionAction(
                onClick = onDeleteClick,
                enabled = selectedCount > 0,
                icon = Icons.Filled.DeleteOutline,
                label = stringResource(R.string.history_selection_delete),
                isDanger = true,
            )
        }
    }
}

/**
 * A 1dp vertical rule between actions. With empty content, its height is at least 42dp, within the
 * taller 56dp buttons.
 */
@Composable
private fun SelectionActionDivider() {
    Surface(
        modifier = Modifier
            .width(1.dp)
            .heightIn(min = 42.dp),
        color = WelleZoColors.outlineSubtle,
        content = {},
    )
}

/**
 * The RowScope receiver gives access to weight(1f), so every action gets an equal share of the
 * width left after the fixed 1dp dividers. With three actions and two dividers, each gets a third
 * of the row width minus 2dp.
 */
@Composable
private fun RowScope.SelectionAction(
    onClick: () -> Unit,
    enabled: Boolean,
    icon: ImageVector,
    label: String,
    isDanger: Boolean = false,
) {
    // The delete action passes isDanger to use the danger colour. The other actions use the accent
    // colour for both icon and label.
    val color = if (isDanger) WelleZoColors.danger else WelleZoColors.lavenderBright
    TextButton(
        onClick = onClick,
        modifier = Modifier
            .weight(1f)
            .heightIn(min = 56.dp),
        enabled = enabled,
    ) {
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // contentDescription is null because the label text below names the action.
            Icon(imageVector = icon, contentDescription = null, tint = color)
            Text(
                text = label,
                color = color,
                style = WelleZoTypography.supporting,
                textAlign = TextAlign.Center,
            )
        }
    }
}

/**
 * Places one text button at the end of a full-width row. It only forwards the click, so switching
 * into selection mode happens in the caller's handler.
 */
@Composable
fun HistoryEnterSelectionButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = WelleZoSpacing.screenHorizontal),
        horizontalArrangement = Arrangement.End,
        verticalAlignment = Alignment.Top,
    ) {
        TextButton(onClick = onClick, content = {
            Text(
                text = stringResource(R.string.history_selection_mode_enter),
                color = WelleZoColors.lavenderBright,
                style = WelleZoTypography.supporting,
            )
        })
    }
}
