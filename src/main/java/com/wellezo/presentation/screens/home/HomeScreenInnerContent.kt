/*
 * Lays out the home screen body inside the scaffold padding: a header row with the brand title and
 * optional premium status, a status orb, then either a state title with a recording-mode
 * description or an info card. BoxWithConstraints measures the available space so the orb diameter
 * and the gap above it scale with the window, while the Column stays scrollable for small heights.
 * The caller passes in all state and callbacks, and the only state held here is the remembered
 * scroll position. A reached quota takes precedence over the state-specific info card and also
 * hides the mode description.
 */
package com.wellezo.presentation.screens.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.HourglassEmpty
import androidx.compose.material.icons.outlined.Lock
import androidx.compose.material.icons.outlined.MicOff
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.wellezo.domain.entitlement.EntitlementSnapshot
import com.wellezo.domain.model.RecordingMode
import com.wellezo.presentation.components.EternalBrandTitle
import com.wellezo.presentation.components.StatusOrb
import com.wellezo.presentation.components.EternalStateTitle
import com.wellezo.presentation.components.InfoCard
import com.wellezo.presentation.theme.WelleZoColors
import com.wellezo.presentation.theme.WelleZoSpacing
import com.wellezo.presentation.theme.WelleZoTypography
import com.wellezo.R

@OptIn(ExperimentalLayoutApi::class)
@Composable
internal fun HomeScreenInnerContent(
    innerPadding: PaddingValues,
    isQuotaReached: Boolean,
    memoryState: MemoryState?,
    isPausing: Boolean,
    actionDescription: String,
    isActive: Boolean,
    onPauseMemoryClick: () -> Unit,
    onResumeMemoryClick: () -> Unit,
    stateContent: HomeStateContent?,
    onQuotaPremiumClick: () -> Unit,
    entitlement: EntitlementSnapshot?,
    recordingMode: RecordingMode?
) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(innerPadding)
    ) {
        BoxWithConstraints(
            modifier = Modifier.fillMaxSize()
        ) {
            // Takes the smallest of the width share, the height share and the maximum diameter,
            // then raises it to the minimum. If the width share gives 240.dp, the height share
            // 200.dp and the maximum is 280.dp, the result is 200.dp unless that is below the
            // minimum. The quota case uses its own height fraction, leaving room for the card
            // below.
            val orbSize = minOf(
                maxWidth * HomeOrbWidthFraction,
                maxHeight * if (isQuotaReached) HomeQuotaOrbHeightFraction else HomeOrbHeightFraction,
                HomeOrbMaxDiameter
            ).coerceAtLeast(HomeOrbMinDiameter)
            // Clamping keeps the gap from vanishing on short screens or growing too large on tall
            // ones.
            val topGap = (maxHeight * HomeOrbTopGapFraction)
                .coerceIn(HomeOrbMinTopGap, HomeOrbMaxTopGap)
            // heightIn(min = maxHeight) comes before verticalScroll, so the content fills at least
            // the viewport and scrolls only when it grows past it. Padding comes after the scroll,
            // so it is part of the scrolled content.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(min = maxHeight)
                    .verticalScroll(rememberScrollState())
                    .padding(
                        horizontal = WelleZoSpacing.screenHorizontal,
                        vertical = HomeScreenVerticalPadding
                    ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Entitlement info at top
                FlowRow(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalArrangement = Arrangement.spacedBy(4.dp)
                ) {
                    EternalBrandTitle()
                    // Shown only when an entitlement snapshot exists. SpaceBetween pushes it to
                    // the far end, and FlowRow wraps it under the title when the row is too
                    // narrow.
                    entitlement?.let { HomePremiumStatus(it) }
                }

                // The orb below is disabled when memoryState is null, the quota is reached or a
                // pause is in progress. Its click chooses pause or resume from isActive rather
                // than from memoryState, so the caller must keep the two consistent.
                Spacer(modifier = Modifier.height(topGap))

                // Main orb
                StatusOrb(
                    icon = homeOrbIcon(memoryState),
                    active = memoryState == MemoryState.ACTIVE,
                    enabled = memoryState != null && !isQuotaReached && !isPausing,
                    contentDescription = actionDescription,
                    orbSize = orbSize,
                    onClick = if (isActive) onPauseMemoryClick else onResumeMemoryClick
                )

                Spacer(modifier = Modifier.height(HomeStatusTopSpacing))

                // Status text
                if (stateContent != null) {
                    // A null memoryState makes this check true, so the title still shows. States
                    // that use the info card skip it because the card at the bottom repeats the
                    // same title.
                    if (memoryState?.usesInfoCard() != true) {
                        EternalStateTitle(
                            text = stringResource(id = stateContent.titleRes),
                            modifier = Modifier.fillMaxWidth()
                        )
                    }
                    // A null recordingMode, or any mode not matched below, falls through to the
                    // speech-only description.
                    if (!isQuotaReached && memoryState?.usesInfoCard() != true) {
                        Spacer(modifier = Modifier.height(HomeStatusTextSpacing))
                        val modeDescription = when (recordingMode) {
                            RecordingMode.ALL_AUDIO -> stringResource(R.string.recording_mode_all_audio_description)
                            RecordingMode.SILENCE_TRIM -> stringResource(R.string.recording_mode_silence_trim_description)
                            else -> stringResource(R.string.recording_mode_speech_only_description)
                        }
                        Text(
                            text = modeDescription,
                            modifier = Modifier.fillMaxWidth(),
                            color = WelleZoColors.textSecondary,
                            textAlign = TextAlign.Center,
                            style = WelleZoTypography.body
                        )
                    }
                }

                // Quota takes precedence. The state card is reached only when the quota is not
                // hit, the state uses an info card and stateContent is present, so a null
                // stateContent shows no card.
                if (isQuotaReached) {
                    Spacer(
                        modifier = Modifier.height(WelleZoSpacing.cardGap)
                    )
                    InfoCard(
                        icon = Icons.Outlined.Lock,
                        title = stringResource(R.string.free_storage_limit),
                        body = stringResource(R.string.home_free_quota_subtitle),
                        actionLabel = stringResource(R.string.paywall_title),
                        onAction = onQuotaPremiumClick
                    )
                } else if (memoryState?.usesInfoCard() == true && stateContent != null) {
                    Spacer(
                        modifier = Modifier.height(WelleZoSpacing.cardGap)
                    )
                    // This card has no action. The microphone-permission state gets the MicOff
                    // icon and every other info-card state gets the hourglass.
                    InfoCard(
                        icon = if (
                            memoryState == MemoryState.MICROPHONE_PERMISSION_REQUIRED
                        ) {
                            Icons.Outlined.MicOff
                        } else {
                            Icons.Outlined.HourglassEmpty
                        },
                        title = stringResource(id = stateContent.titleRes),
                        body = stringResource(id = stateContent.subtitleRes)
                    )
                }

                // Reserves space after the last item so scrolled content can clear the bottom
                // edge.
                Spacer(modifier = Modifier.height(HomeBottomSafeSpacing))
            }
        }
    }
}
