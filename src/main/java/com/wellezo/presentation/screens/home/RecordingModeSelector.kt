/*
 * Draws a rounded, bordered row with one equal-width cell per RecordingMode. Each cell acts as a
 * radio button and shows its label in accent colours when it matches `selected`. The component
 * keeps no state of its own: tapping a cell only calls `onSelected`, so the highlight moves only
 * after the caller passes the new mode back in as `selected`.
 */
package com.wellezo.presentation.screens.home

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.wellezo.R
import com.wellezo.domain.model.RecordingMode
import com.wellezo.presentation.theme.WelleZoColors
import com.wellezo.presentation.theme.WelleZoShapes
import com.wellezo.presentation.theme.WelleZoSpacing
import com.wellezo.presentation.theme.WelleZoTypography

@Composable
fun RecordingModeSelector(
    selected: RecordingMode,
    onSelected: (RecordingMode) -> Unit,
    modifier: Modifier = Modifier
) {
    // Intrinsic minimum height together with each cell's fillMaxHeight makes every cell as tall as
    // the tallest wrapped label. Clipping before background and border keeps the fill inside the
    // rounded shape. selectableGroup lets accessibility services treat the cells as one radio
    // group.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(IntrinsicSize.Min)
            .clip(WelleZoShapes.compactCard)
            .background(WelleZoColors.glassSurface)
            .border(
                width = 1.dp,
                color = WelleZoColors.outlineSubtle,
                shape = WelleZoShapes.compactCard
            )
            .selectableGroup(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Cells appear in enum declaration order. Because the `when` below is used as an
        // expression, adding a new RecordingMode entry will not compile until it is given a label
        // resource.
        RecordingMode.entries.forEach { mode ->
            val labelRes = when (mode) {
                RecordingMode.ALL_AUDIO -> R.string.recording_mode_all_audio
                RecordingMode.SILENCE_TRIM -> R.string.recording_mode_silence_trim
                RecordingMode.SPEECH_ONLY -> R.string.recording_mode_speech_only
            }
            // Modifier order matters here: background comes before selectable and padding, so both
            // the highlight and the touch area cover the padded cell. The 48dp minimum height
            // keeps a usable touch target even for short labels.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .heightIn(min = 48.dp)
                    .fillMaxHeight()
                    .background(
                        if (selected == mode) {
                            WelleZoColors.lavender.copy(alpha = 0.22f)
                        } else {
                            androidx.compose.ui.graphics.Color.Transparent
                        }
                    )
                    .selectable(
                        selected = selected == mode,
                        role = Role.RadioButton,
                        onClick = { onSelected(mode) }
                    )
                    .padding(horizontal = 4.dp, vertical = WelleZoSpacing.compactGap),
                contentAlignment = Alignment.Center
            ) {
                // The label colour follows the same `selected == mode` test as the cell
                // background, so the text and its highlight always agree.
                Text(
                    text = stringResource(labelRes),
                    color = if (selected == mode) {
                        WelleZoColors.lavender
                    } else {
                        WelleZoColors.textSecondary
                    },
                    textAlign = TextAlign.Center,
                    style = WelleZoTypography.supporting
                )
            }
        }
    }
}
