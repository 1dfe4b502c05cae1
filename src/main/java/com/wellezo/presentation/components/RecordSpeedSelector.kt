/*
 * Shows a row of filter chips for playback speed, one for each pair in the fixed speed list. The
 * selected chip is the one whose speed equals currentSpeed. A tap only reports that speed; the
 * caller applies it and passes it back as currentSpeed.
 */
package com.wellezo.presentation.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.wellezo.R
import com.wellezo.presentation.theme.WelleZoColors
import com.wellezo.presentation.theme.WelleZoDimens
import com.wellezo.presentation.theme.WelleZoTypography

/**
 * Speed multipliers paired with their label strings, in chip order from slowest to fastest.
 */
private val recordSpeeds = listOf(
    0.5f to R.string.record_details_speed_half,
    1f to R.string.record_details_speed_1x,
    1.5f to R.string.record_details_speed_1_5x,
    2f to R.string.record_details_speed_2x,
)

/**
 * One chip per playback speed; the chip of currentSpeed is selected.
 */
@Composable
fun RecordSpeedSelector(
    currentSpeed: Float,
    onSpeedSelected: (Float) -> Unit,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(WelleZoDimens.recordDetailsSpeedChipSpacing),
    ) {
        // Selection uses exact float equality. That holds for these four values because each can
        // be stored exactly in binary. A speed not in the list, say 1.25f, leaves every chip
        // unselected.
        recordSpeeds.forEach { (speed, labelRes) ->
            FilterChip(
                selected = currentSpeed == speed,
                onClick = { onSpeedSelected(speed) },
                label = { Text(text = stringResource(labelRes), style = WelleZoTypography.buttonLabel) },
                colors = FilterChipDefaults.filterChipColors(
                    labelColor = WelleZoColors.textSecondary,
                    selectedLabelColor = WelleZoColors.lavenderBright,
                    selectedContainerColor = WelleZoColors.glassSurfaceStrong,
                ),
            )
        }
    }
}
