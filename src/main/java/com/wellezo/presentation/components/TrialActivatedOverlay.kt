/*
 * Covers the screen with a nearly opaque panel that says access was activated. It fades in when
 * visible turns true and out when it turns false. The panel centres a badge icon and a title, and
 * adds a subtitle only when showTrialSubtitle is set. There is no timer or dismiss handling, so
 * the caller decides how long it stays.
 */
package com.wellezo.presentation.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.WorkspacePremium
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import com.wellezo.R
import com.wellezo.presentation.theme.WelleZoColors
import com.wellezo.presentation.theme.WelleZoSpacing
import com.wellezo.presentation.theme.WelleZoTypography

/**
 * Full-screen notice drawn over the app while visible. The subtitle names the free trial, so it is
 * shown only when the activation was a trial.
 */
@Composable
fun TrialActivatedOverlay(
    visible: Boolean,
    showTrialSubtitle: Boolean,
    modifier: Modifier = Modifier,
) {
    AnimatedVisibility(visible = visible, modifier = modifier, enter = fadeIn(), exit = fadeOut()) {
        // The box fills the screen with canvas at 92 percent opacity, so the app beneath shows
        // only faintly. Being the animated child, the background fades along with the text.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(WelleZoColors.canvas.copy(alpha = 0.92f)),
            contentAlignment = Alignment.Center,
        ) {
            // Horizontal padding keeps wrapped text off the screen edges, and cardGap spaces the
            // badge, title and subtitle evenly.
            Column(
                modifier = Modifier.padding(horizontal = WelleZoSpacing.screenHorizontal),
                verticalArrangement = Arrangement.spacedBy(WelleZoSpacing.cardGap),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                RoundIconBadge(icon = Icons.Outlined.WorkspacePremium)
                Text(
                    text = stringResource(R.string.trial_activated_title),
                    color = WelleZoColors.textPrimary,
                    textAlign = TextAlign.Center,
                    style = WelleZoTypography.sectionHeading,
                )
                // When false, the title stands alone and the column, still centred, holds two
                // items.
                if (showTrialSubtitle) {
                    Text(
                        text = stringResource(R.string.trial_activated_subtitle),
                        color = WelleZoColors.textSecondary,
                        textAlign = TextAlign.Center,
                        style = WelleZoTypography.body,
                    )
                }
            }
        }
    }
}
