/*
 * Shows a scrollable screen with one card saying private recording storage is unavailable, with a
 * retry button. The view model comes from Hilt, and its retry method is the only one the screen
 * uses. The screen reads no state from the view model, so the text and button stay the same
 * whatever the check finds. Spacing, colors and type styles all come from the WelleZo theme
 * objects.
 */
package com.wellezo.presentation.screens.storage

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.FolderOpen
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.hilt.navigation.compose.hiltViewModel
import com.wellezo.R
import com.wellezo.presentation.components.EternalScreenSurface
import com.wellezo.presentation.components.GlassPanel
import com.wellezo.presentation.components.PrimaryLavenderButton
import com.wellezo.presentation.components.RoundIconBadge
import com.wellezo.presentation.theme.WelleZoColors
import com.wellezo.presentation.theme.WelleZoSpacing
import com.wellezo.presentation.theme.WelleZoTypography

/**
 * The view model defaults to hiltViewModel(), so callers usually pass only a modifier, while a
 * preview or test can supply its own instance.
 */
@Composable
fun StorageSelectionScreen(
    modifier: Modifier = Modifier,
    viewModel: StorageSelectionViewModel = hiltViewModel(),
) {
    EternalScreenSurface(modifier = modifier.fillMaxSize()) {
        // Padding is applied after verticalScroll, so the horizontal inset sits inside the
        // scrolling area and the card can still be scrolled into view on short screens or with
        // large fonts.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = WelleZoSpacing.screenHorizontal),
            contentAlignment = Alignment.Center,
        ) {
            GlassPanel(
                modifier = Modifier.fillMaxWidth(),
                active = true,
                contentPadding = WelleZoSpacing.cardPadding,
            ) {
                // Modifier.align with a horizontal alignment only exists in a column scope, so
                // this relies on GlassPanel laying its content out as a column; the badge is twice
                // the section gap wide.
                RoundIconBadge(
                    icon = Icons.Outlined.FolderOpen,
                    modifier = Modifier.align(Alignment.CenterHorizontally),
                    size = WelleZoSpacing.sectionGap * 2,
                )
                // Vertical spacing gets smaller between related items: cardGap below the badge,
                // then compactGap between title and message.
                Text(
                    text = stringResource(R.string.private_storage_unavailable_title),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = WelleZoSpacing.cardGap),
                    style = WelleZoTypography.sectionHeading,
                    color = WelleZoColors.textPrimary,
                    textAlign = TextAlign.Center,
                )
                Text(
                    text = stringResource(R.string.private_storage_unavailable_message),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = WelleZoSpacing.compactGap),
                    style = WelleZoTypography.body,
                    color = WelleZoColors.textSecondary,
                    textAlign = TextAlign.Center,
                )
                // Each tap launches a separate check, so quick repeated taps run several checks at
                // once.
                PrimaryLavenderButton(
                    text = stringResource(R.string.private_storage_retry),
                    onClick = viewModel::retry,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = WelleZoSpacing.cardPadding),
                )
            }
        }
    }
}
