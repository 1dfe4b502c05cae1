/*
 * Lays out the paywall body: a hero-and-features block above a call-to-action area, inside one
 * full-size Column that scrolls only on cramped screens or with enlarged fonts. PaywallSheets
 * builds a PaywallContent and invokes it with its own BoxWithConstraintsScope, so the layout can
 * read the box's maximum size. Each composition reads the current PaywallUiState, maps it to the
 * CTA inputs, and wires the CTA callbacks straight to PaywallViewModel, passing along the close
 * callback and the Activity.
 */
package com.wellezo.presentation.screens.paywall

import android.app.Activity
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import com.wellezo.presentation.components.localizedGoogleOffer
import com.wellezo.presentation.theme.WelleZoSpacing

/**
 * Holds the screen's dependencies so invoke can be called like a composable; it has no mutable
 * fields, so nothing carries over between compositions.
 */
private class PaywallContent(
    private val viewModel: PaywallViewModel,
    private val onClose: () -> Unit,
    private val activity: Activity?,
    private val uiState: State<PaywallUiState>,
) {
    @Composable
    operator fun invoke(boxScope: BoxWithConstraintsScope) {
        // These are the enclosing box's current maximum constraints in dp, and they drive the
        // scroll decision below.
        val maxHeight = boxScope.maxHeight
        val maxWidth = boxScope.maxWidth
        // Scroll on short or narrow screens, and when fonts are scaled up; the font scale is only read when the height fits.
        val scroll = maxHeight < PaywallScrollFallbackHeight || LocalDensity.current.fontScale > 1f || maxWidth < 360.dp
        Column(
            modifier =
                Modifier
                    .fillMaxSize()
                    .then(if (scroll) Modifier.verticalScroll(rememberScrollState()) else Modifier),
            verticalArrangement = Arrangement.Top,
        ) {
            Column(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .then(if (scroll) Modifier else Modifier.weight(1f))
                        .padding(
                            horizontal = WelleZoSpacing.screenHorizontal,
                            vertical = WelleZoSpacing.compactGap,
                        ),
                verticalArrangement = Arrangement.spacedBy(6.dp),
            ) {
                PremiumHero()
                PaywallFeatures()
            }
            // Reading uiState.value during composition subscribes this composable to the state, so
            // any change in the UI state recomposes the CTA area.
            val presentation =
                uiState.value.presentation
            val purchaseRequestInFlight =
                uiState.value.purchaseRequestInFlight
            val purchaseState =
                uiState.value.purchaseState
            val purchaseError =
                uiState.value.purchaseError
            val localizedOffer =
                localizedGoogleOffer(offer = uiState.value.googleOffer)
            // These lambdas are rebuilt on each recomposition and only forward to the view model;
            // onClose is handed over rather than called here.
            val onStartTrialClick =
                { viewModel.onStartTrialClick(onClose) }
            // activity may be null and is passed through unchanged.
            val onPurchaseClick =
                { viewModel.onPurchaseClick(activity) }
            val onDismiss =
                { viewModel.onDismiss(onClose) }
            PaywallCtaArea(
                presentation = presentation,
                requestInFlight = purchaseRequestInFlight,
                purchaseState = purchaseState,
                technicalError = purchaseError,
                googleBillingPrice = localizedOffer,
                onTrialClick = onStartTrialClick,
                onPurchaseClick = onPurchaseClick,
                onDismissClick = onDismiss,
            )
        }
    }
}

/**
 * The paywall's main content inside the body's BoxWithConstraints: hero, features and the CTA area.
 */
@Composable
internal fun BoxWithConstraintsScope.PaywallSheets(
    viewModel: PaywallViewModel,
    onClose: () -> Unit,
    activity: Activity?,
    uiState: State<PaywallUiState>,
) {
    // Creates a fresh PaywallContent on every composition and calls its invoke with this
    // BoxWithConstraintsScope as the argument.
    PaywallContent(viewModel, onClose, activity, uiState)(this)
}
