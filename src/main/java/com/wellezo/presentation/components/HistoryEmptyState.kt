/*
 * Renders a centered empty-state card. An outer column fills the available space and centers a
 * full-width GlassPanel. Inside it, a second column stacks a microphone badge, a title and, when
 * present, a secondary message. The title and message default to string resources, which are
 * resolved during composition because stringResource is itself composable.
 */
package com.wellezo.presentation.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.MicNone
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign

import com.wellezo.R
import com.wellezo.presentation.theme.WelleZoColors
import com.wellezo.presentation.theme.WelleZoDimens
import com.wellezo.presentation.theme.WelleZoSpacing
import com.wellezo.presentation.theme.WelleZoTypography

/**
 * Empty-state card with a microphone badge, a title and an optional message.
 *
 * The message is only shown when it is not blank.
 */
@Composable
fun HistoryEmptyState(
    modifier: Modifier = Modifier,
    title: String = stringResource(id = R.string.history_empty_title),
    message: String = stringResource(id = R.string.history_empty_message)
) {
    // fillMaxSize together with Arrangement.Center places the card in the vertical middle of
    // whatever space the caller gives, and the horizontal padding keeps it off the screen edges.
    Column(
        modifier = modifier
            .fillMaxSize()
            .padding(horizontal = WelleZoDimens.historyContentHorizontalPadding),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center
    ) {
        GlassPanel(
            modifier = Modifier.fillMaxWidth(),
            contentPadding = WelleZoSpacing.cardPadding
        ) {
            // Top arrangement keeps the items packed from the top, so the only gaps between them
            // come from the explicit Spacers.
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                RoundIconBadge(
                    icon = Icons.Outlined.MicNone,
                    size = WelleZoDimens.historyEmptyStateIconSize
                )
                Spacer(modifier = Modifier.height(WelleZoDimens.historyEmptyStateTextSpacing))
                // fillMaxWidth is needed for TextAlign.Center to center wrapped lines across the
                // whole card rather than within a text box sized to its content.
                Text(
                    modifier = Modifier.fillMaxWidth(),
                    text = title,
                    textAlign = TextAlign.Center,
                    color = WelleZoColors.textPrimary,
                    style = WelleZoTypography.cardTitle
                )
                if (message.isNotBlank()) {
                    // The spacer sits inside the check, so a blank message such as "   " leaves no
                    // empty gap under the title.
                    Spacer(modifier = Modifier.height(WelleZoDimens.historyEmptyStateTextSpacing))
                    Text(
                        modifier = Modifier.fillMaxWidth(),
                        text = message,
                        textAlign = TextAlign.Center,
                        color = WelleZoColors.textSecondary,
                        style = WelleZoTypography.supporting
                    )
                }
            }
        }
    }
}
