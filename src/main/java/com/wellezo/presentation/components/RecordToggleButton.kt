/*
 * Draws a round microphone button whose fill colour shows whether recording is active. The caller
 * owns the active flag and the click action, so the button only reflects and forwards them. Size
 * and icon size default to the home-screen dimensions but can be overridden.
 */
package com.wellezo.presentation.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material3.Icon
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Dp

import com.wellezo.presentation.theme.WelleZoColors
import com.wellezo.presentation.theme.WelleZoDimens

@Composable
fun RecordToggleButton(
    active: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    size: Dp = WelleZoDimens.homeRecordButtonSize,
    iconSize: Dp = WelleZoDimens.homeRecordButtonIconSize,
) {
    // The fill colour is the only visual difference between the two states, since the icon and its
    // tint stay the same.
    val background = if (active) {
        WelleZoColors.recordButtonActive
    } else {
        WelleZoColors.recordButtonIdle
    }
    // Remembering the interaction source keeps one instance across recompositions, so a press or
    // ripple in progress is not lost when the active flag changes.
    val interactionSource = remember { MutableInteractionSource() }
    // Shadow comes before clip so the shadow is drawn with a circular outline. Clip comes before
    // background and clickable so the fill and the bounded ripple stay inside the circle.
    Box(
        modifier = modifier
            .size(size)
            .shadow(
                elevation = WelleZoDimens.homeRecordButtonElevation,
                shape = CircleShape,
            )
            .clip(CircleShape)
            .background(background)
            .semantics { role = Role.Button }
            .clickable(
                interactionSource = interactionSource,
                indication = ripple(bounded = true),
                onClick = onClick,
            ),
        contentAlignment = Alignment.Center,
    ) {
        // The icon has no content description. The Box carries only the Button role, so no label
        // is announced for it.
        Icon(
            imageVector = Icons.Filled.Mic,
            contentDescription = null,
            modifier = Modifier.size(iconSize),
            tint = WelleZoColors.recordButtonIcon,
        )
    }
}
