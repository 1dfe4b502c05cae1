/*
 * Renders a grid of six tappable action cards for a record's detail screen: save, export, rename,
 * description, edit and delete. RecordDetailsActions builds the list of RecordDetailsAction values
 * from the caller's callbacks and saved state. It then picks one or two columns from the available
 * width and font scale and lays the cards out in rows. V2RecordDetailsAction draws each card and
 * derives its tint, fill and border from the action's active and destructive flags. No state is
 * held here, and each tap goes straight to the matching callback.
 */
package com.wellezo.presentation.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DeleteOutline
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.IosShare
import androidx.compose.material.icons.filled.ShortText
import androidx.compose.material.icons.filled.TextFields
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.wellezo.R
import com.wellezo.presentation.theme.WelleZoColors
import com.wellezo.presentation.theme.WelleZoDimens
import com.wellezo.presentation.theme.WelleZoShapes
import com.wellezo.presentation.theme.WelleZoSpacing
import com.wellezo.presentation.theme.WelleZoTypography

/**
 * The caller owns isSaved, so after onSaveClick it must recompose with the new value before the
 * save card's icon and highlight change.
 */
@Composable
fun RecordDetailsActions(
    isSaved: Boolean,
    onRenameClick: () -> Unit,
    onDescriptionClick: () -> Unit,
    onSaveClick: () -> Unit,
    onExportClick: () -> Unit,
    onEditClick: () -> Unit,
    onDeleteClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // List order is the visual order, read left to right and then down, so with two columns save
    // and export share the first row and edit and delete share the last. Only save sets active and
    // only delete sets destructive.
    val actions = listOf(
        RecordDetailsAction(
            labelRes = R.string.record_details_action_save,
            icon = if (isSaved) Icons.Filled.Favorite else Icons.Filled.FavoriteBorder,
            onClick = onSaveClick,
            active = isSaved,
        ),
        RecordDetailsAction(
            labelRes = R.string.record_details_action_export,
            icon = Icons.Filled.IosShare,
            onClick = onExportClick,
        ),
        RecordDetailsAction(
            labelRes = R.string.record_details_action_rename,
            icon = Icons.Filled.TextFields,
            onClick = onRenameClick,
        ),
        RecordDetailsAction(
            labelRes = R.string.record_details_action_description,
            icon = Icons.Filled.ShortText,
            onClick = onDescriptionClick,
        ),
        RecordDetailsAction(
            labelRes = R.string.record_details_action_edit,
            icon = Icons.Filled.Edit,
            onClick = onEditClick,
        ),
        RecordDetailsAction(
            labelRes = R.string.record_details_action_delete,
            icon = Icons.Filled.DeleteOutline,
            onClick = onDeleteClick,
            destructive = true,
        ),
    )

    // BoxWithConstraints exposes maxWidth, the width the parent actually allows, so the column
    // choice follows the container rather than the whole screen.
    BoxWithConstraints(modifier = modifier.fillMaxWidth()) {
        // Single column on narrow widths or with large font scaling, otherwise two per row.
        val columnCount = if (maxWidth < 280.dp || LocalDensity.current.fontScale > 1.3f) 1 else 2
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = WelleZoDimens.recordDetailsActionsVerticalPadding),
            verticalArrangement = Arrangement.spacedBy(WelleZoDimens.recordDetailsActionButtonSpacing),
        ) {
            // chunked splits the six actions into rows of columnCount items. With 2 that gives
            // three rows of two cards, and with 1 it gives six rows of one card each.
            actions.chunked(columnCount).forEach { rowActions ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(IntrinsicSize.Min),
                    horizontalArrangement = Arrangement.spacedBy(WelleZoDimens.recordDetailsActionButtonSpacing),
                    verticalAlignment = Alignment.Top,
                ) {
                    // Each card takes an equal weight share of the row width. fillMaxHeight
                    // against the row's IntrinsicSize.Min height makes both cards as tall as the
                    // taller one, so a label that wraps onto two lines does not leave its
                    // neighbour shorter. heightIn keeps every card at least the minimum height.
                    rowActions.forEach { action ->
                        V2RecordDetailsAction(
                            action = action,
                            modifier = Modifier
                                .weight(1f)
                                .fillMaxHeight()
                                .heightIn(min = WelleZoDimens.recordDetailsActionButtonMinHeight),
                        )
                    }
                }
            }
        }
    }
}

/**
 * Draws one action card: a bordered, rounded surface holding the icon above its label, both in the
 * same tint.
 */
@Composable
private fun V2RecordDetailsAction(
    action: RecordDetailsAction,
    modifier: Modifier = Modifier,
) {
    // destructive is checked before active, so a card with both flags would take the danger tint
    // while still using the active fill and border below.
    val tint = when {
        action.destructive -> WelleZoColors.danger
        action.active -> WelleZoColors.lavenderBright
        else -> WelleZoColors.lavender
    }
    // Tonal and shadow elevation are zero, so the card's look comes only from the surface colour
    // and the one-dp border, and both of these switch on active.
    Surface(
        modifier = modifier.clickable(onClick = action.onClick),
        shape = WelleZoShapes.largePanel,
        color = if (action.active) WelleZoColors.glassSurfaceStrong else WelleZoColors.glassSurface,
        tonalElevation = 0.dp,
        shadowElevation = 0.dp,
        border = BorderStroke(
            width = 1.dp,
            color = if (action.active) WelleZoColors.outlineActive else WelleZoColors.outlineSubtle,
        ),
    ) {
        // spacedBy with CenterVertically keeps the icon and label 4 dp apart and centres them as a
        // group when the row stretches the card taller.
        Column(
            modifier = Modifier.padding(
                horizontal = WelleZoSpacing.compactGap,
                vertical = WelleZoSpacing.compactGap,
            ),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(4.dp, Alignment.CenterVertically),
        ) {
            // The label text below already names the action, so the icon gets no content
            // description.
            Icon(
                imageVector = action.icon,
                contentDescription = null,
                tint = tint,
            )
            Text(
                text = stringResource(action.labelRes),
                color = tint,
                textAlign = TextAlign.Center,
                style = WelleZoTypography.supporting,
            )
        }
    }
}
