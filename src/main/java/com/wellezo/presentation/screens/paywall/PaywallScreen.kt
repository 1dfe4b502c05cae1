/*
 * Builds the paywall screen and its parts. PaywallScreen gathers the view model's state, its event
 * stream and several locally remembered flags for the payment sheet and the receipt-email dialog.
 * It hands the same state holders both to an event collector and to the body builder, so a value
 * written by one is seen by the other on the next recomposition. The other composables draw the
 * hero, the feature grid and the call-to-action area, whose labels depend on whether the build's
 * distribution uses Google billing. They also draw the payment provider sheet, the receipt email
 * dialog and a canvas background.
 */
package com.wellezo.presentation.screens.paywall

import android.app.Activity
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AccountBalance
import androidx.compose.material.icons.outlined.AutoAwesome
import androidx.compose.material.icons.outlined.AutoFixHigh
import androidx.compose.material.icons.outlined.GraphicEq
import androidx.compose.material.icons.outlined.PlayArrow
import androidx.compose.material.icons.outlined.Waves
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.wellezo.BuildConfig
import com.wellezo.R
import com.wellezo.domain.payment.PaymentFailureKind
import com.wellezo.domain.payment.PaymentFailureMapper
import com.wellezo.domain.payment.PaymentProvider
import com.wellezo.domain.payment.PaymentPurchaseState
import com.wellezo.domain.payment.StoreDistribution
import com.wellezo.domain.premium.PaywallPresentation
import com.wellezo.domain.premium.PaywallPurchaseCta
import com.wellezo.presentation.components.EternalScreenSurface
import com.wellezo.presentation.components.GlassPanel
import com.wellezo.presentation.components.PrimaryLavenderButton
import com.wellezo.presentation.components.RoundIconBadge
import com.wellezo.presentation.components.SecondaryLavenderButton
import com.wellezo.presentation.theme.WelleZoColors
import com.wellezo.presentation.theme.WelleZoShapes
import com.wellezo.presentation.theme.WelleZoSpacing
import com.wellezo.presentation.theme.WelleZoTypography
import kotlin.math.sin

/**
 * Entry composable for the paywall route. The view model defaults to a Hilt instance scoped to the
 * nearest ViewModelStoreOwner, so it survives recomposition and is shared by everything that
 * receives it here.
 */
@Composable
@Suppress("LongMethod", "LongParameterList")
fun PaywallScreen(
    onClose: () -> Unit,
    modifier: Modifier = Modifier,
    viewModel: PaywallViewModel = hiltViewModel(),
) {
    // Kept as a State object rather than unwrapped with a delegate, so the value is read only
    // where the body dereferences it.
    val uiState = viewModel.uiState.collectAsStateWithLifecycle()
    val snackbarHostState = remember { SnackbarHostState() }
    val context = LocalContext.current
    // Null when the composition's context is not an Activity, for example a wrapped context;
    // anything that receives it must handle null.
    val activity = context as? Activity
    val lifecycleOwner = LocalLifecycleOwner.current
    // These holders use plain remember, not rememberSaveable, so their values are lost if the
    // activity is recreated.
    val showPaymentMethods = remember { mutableStateOf(false) }
    // Starts empty on every fresh composition; the dialog's text field edits this holder through
    // the callbacks passed down below.
    val receiptEmail = remember { mutableStateOf("") }
    val showReceiptEmailPrompt = remember { mutableStateOf(false) }
    // Starts false, so the dialog shows no invalid-address text until something sets this flag.
    val receiptEmailError = remember { mutableStateOf(false) }
    // Keyed on the lifecycle owner, so a new owner gets a fresh observer and the old one is
    // removed on dispose.
    DisposableEffect(lifecycleOwner) {
        // Only ON_RESUME is forwarded; every other lifecycle event is ignored. Adding an observer
        // to a lifecycle that is already resumed replays the catch-up events, so onPaywallResumed
        // also runs once right after the observer is attached.
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                viewModel.onPaywallResumed()
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        ObserverDisposable(lifecycleOwner, observer)
    }

    // Intercepts system back while the screen is composed and routes it through the view model,
    // which receives onClose instead of this screen calling it directly.
    BackHandler {
        viewModel.onDismiss(onClose)
    }

    // Keyed on Unit, so it runs once per entry into composition. The collector captures the
    // onClose and state holders present at that time; a different onClose passed in a later
    // recomposition is not picked up by it.
    LaunchedEffect(Unit) {
        // collect suspends for as long as the effect lives and is cancelled when the screen leaves
        // composition.
        viewModel.events.collect(
            PaywallEventCollector(
                snackbarHostState = snackbarHostState,
                viewModel = viewModel,
                onClose = onClose,
                showPaymentMethods = showPaymentMethods,
                receiptEmail = receiptEmail,
                receiptEmailError = receiptEmailError,
                showReceiptEmailPrompt = showReceiptEmailPrompt,
            ),
        )
    }

    // Content window insets are zeroed, and there is no top or bottom bar, so the padding handed
    // to the content is zero in practice; any inset handling is left to the content.
    Scaffold(
        modifier = modifier.fillMaxSize(),
        containerColor = WelleZoColors.canvas,
        contentWindowInsets = WindowInsets(0, 0, 0, 0),
        snackbarHost = { SnackbarHost(snackbarHostState) },
    ) { padding ->
        EternalScreenSurface(modifier = Modifier.fillMaxSize().padding(padding)) {
            // PaywallScreenBody returns a function that is applied at once to the surface's
            // receiver scope, passed as this.
            PaywallScreenBody(
                viewModel = viewModel,
                activity = activity,
                onClose = onClose,
                uiState = uiState,
                showPaymentMethods = showPaymentMethods,
                showReceiptEmailPrompt = showReceiptEmailPrompt,
                receiptEmail = receiptEmail,
                receiptEmailError = receiptEmailError,
            )(this)
        }
    }
}

/**
 * Stacks the premium badge above the hero title with a 4dp gap; the title overrides the display
 * style's size and line height to 28sp and 32sp.
 */
@Composable
internal fun PremiumHero() {
    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
        PremiumBadge()
        Text(
            text = stringResource(R.string.paywall_hero_title),
            style = WelleZoTypography.displayHeading.copy(
                fontSize = 28.sp,
                lineHeight = 32.sp,
            ),
            color = WelleZoColors.textPrimary,
        )
    }
}

/**
 * Small glass pill with a semibold label; the 4dp padding keeps it compact beside the hero title.
 */
@Composable
private fun PremiumBadge() {
    GlassPanel(modifier = Modifier, contentPadding = 4.dp) {
        Text(
            text = stringResource(R.string.paywall_badge),
            style = WelleZoTypography.supporting.copy(fontWeight = FontWeight.SemiBold),
            color = WelleZoColors.textPrimary,
        )
    }
}

@Composable
internal fun PaywallFeatures() {
    // BoxWithConstraints supplies maxHeight, which picks the card height for all four cards.
    BoxWithConstraints {
        Column(verticalArrangement = Arrangement.spacedBy(WelleZoSpacing.compactGap)) {
            // For example, a 560dp tall box gives 36dp cards and a 700dp box gives 40dp. If the
            // parent gives unbounded height, maxHeight is infinite, the comparison is false and
            // 40dp is used.
            val featureHeight = if (this@BoxWithConstraints.maxHeight < 600.dp) 36.dp else 40.dp
            // Two rows of two cards; weight(1f) splits each row's width equally between its cards.
            Row(
                horizontalArrangement = Arrangement.spacedBy(WelleZoSpacing.compactGap),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                PaywallFeatureCard(
                    icon = Icons.Outlined.AutoAwesome,
                    title = stringResource(R.string.paywall_feature_ai_title),
                    modifier = Modifier.weight(1f).height(featureHeight),
                )
                PaywallFeatureCard(
                    icon = Icons.Outlined.GraphicEq,
                    title = stringResource(R.string.paywall_feature_merge_title),
                    modifier = Modifier.weight(1f).height(featureHeight),
                )
            }
            Row(
                horizontalArrangement = Arrangement.spacedBy(WelleZoSpacing.compactGap),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                PaywallFeatureCard(
                    icon = Icons.Outlined.Waves,
                    title = stringResource(R.string.paywall_feature_storage_title),
                    modifier = Modifier.weight(1f).height(featureHeight),
                )
                PaywallFeatureCard(
                    icon = Icons.Outlined.AutoFixHigh,
                    title = stringResource(R.string.paywall_feature_edit_title),
                    modifier = Modifier.weight(1f).height(featureHeight),
                )
            }
        }
    }
}

/**
 * Icon and label in a glass panel. The label takes the remaining width through weight, so long
 * titles wrap inside the fixed height set by the caller.
 */
@Composable
private fun PaywallFeatureCard(
    icon: ImageVector,
    title: String,
    modifier: Modifier = Modifier,
) {
    GlassPanel(modifier = modifier.fillMaxWidth(), contentPadding = 6.dp) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            RoundIconBadge(icon = icon, size = 28.dp)
            Text(
                text = title,
                modifier = Modifier.weight(1f),
                style = WelleZoTypography.supporting.copy(fontWeight = FontWeight.SemiBold),
                color = WelleZoColors.textPrimary,
            )
        }
    }
}

/**
 * Bottom action panel. It shows an optional trial button, a purchase control chosen by
 * presentation.purchaseCta, a billing note, an error line, and a dismiss button that is always
 * shown.
 */
@Composable
@Suppress("LongMethod", "LongParameterList")
internal fun PaywallCtaArea(
    presentation: PaywallPresentation,
    requestInFlight: Boolean,
    purchaseState: PaymentPurchaseState,
    technicalError: String?,
    googleBillingPrice: String?,
    onTrialClick: () -> Unit,
    onPurchaseClick: () -> Unit,
    onDismissClick: () -> Unit,
) {
    // Derived from the build's distribution store constant, so it is fixed for a given build and
    // never changes at runtime.
    val usesGoogleBilling = StoreDistribution.usesGoogleBilling(BuildConfig.DISTRIBUTION_STORE)
    val purchaseCtaText = if (usesGoogleBilling) {
        // With Google billing the button shows the store price when known; a null price shows the
        // retry label instead. Other builds always show the generic purchase label.
        googleBillingPrice ?: stringResource(R.string.google_billing_retry)
    } else {
        stringResource(R.string.paywall_cta_purchase)
    }
    // Purchase is disabled while a request is in flight or the purchase state is LOADING. The
    // trial and dismiss buttons are not gated by either.
    val purchaseEnabled = !requestInFlight &&
        purchaseState != PaymentPurchaseState.LOADING
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .border(BorderStroke(1.dp, WelleZoColors.outlineSubtle), WelleZoShapes.largePanel)
            .padding(horizontal = WelleZoSpacing.screenHorizontal, vertical = 6.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        // The trial button depends only on showTrialCta, independent of which purchase variant is
        // shown below.
        if (presentation.showTrialCta) {
            PrimaryLavenderButton(
                text = stringResource(R.string.paywall_cta_trial),
                onClick = onTrialClick,
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(min = 46.dp),
            )
        }
        // Exactly one of four renderings: a secondary button, a primary button, a centered
        // coming-soon note, or nothing for NONE.
        when (presentation.purchaseCta) {
            PaywallPurchaseCta.SECONDARY_PURCHASE -> {
                SecondaryLavenderButton(
                    text = purchaseCtaText,
                    onClick = onPurchaseClick,
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(min = 44.dp),
                    enabled = purchaseEnabled,
                )
            }

            PaywallPurchaseCta.PRIMARY_PURCHASE -> {
                PrimaryLavenderButton(
                    text = purchaseCtaText,
                    onClick = onPurchaseClick,
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(min = 46.dp),
                    enabled = purchaseEnabled,
                )
            }

            PaywallPurchaseCta.COMING_SOON -> {
                Text(
                    text = stringResource(R.string.paywall_purchase_coming_soon),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = WelleZoSpacing.compactGap),
                    style = WelleZoTypography.body,
                    color = WelleZoColors.textSecondary,
                    textAlign = TextAlign.Center,
                )
            }

            PaywallPurchaseCta.NONE -> Unit
        }
        // The note appears for every purchase variant except NONE, including COMING_SOON, but only
        // in Google billing builds.
        if (usesGoogleBilling &&
            presentation.purchaseCta != PaywallPurchaseCta.NONE
        ) {
            Text(
                text = if (googleBillingPrice == null) {
                    stringResource(R.string.google_billing_unavailable)
                } else {
                    stringResource(
                        R.string.google_subscription_terms,
                    )
                },
                modifier = Modifier.fillMaxWidth(),
                style = WelleZoTypography.supporting,
                color = WelleZoColors.textSecondary,
            )
        }
        // Both conditions are needed. An ERROR state with a null or blank message shows no error
        // line, and a message alone shows nothing unless the state is ERROR.
        if (purchaseState == PaymentPurchaseState.ERROR && !technicalError.isNullOrBlank()) {
            Text(
                text = if (usesGoogleBilling) {
                    stringResource(R.string.google_billing_unavailable)
                } else {
                    // The raw message is mapped to a failure kind, and each known kind gets its
                    // own string. For example, NO_NETWORK shows the no-internet title and body
                    // joined by a newline, and any unlisted kind falls back to the generic
                    // purchase-failed text.
                    when (PaymentFailureMapper.fromTechnicalMessage(technicalError)) {
                        PaymentFailureKind.NO_NETWORK ->
                            stringResource(R.string.error_no_internet_title) +
                                "\n" +
                                stringResource(R.string.error_no_internet_body)

                        PaymentFailureKind.PAYMENT_DECLINED ->
                            stringResource(R.string.error_payment_declined)

                        PaymentFailureKind.SERVER_ERROR ->
                            stringResource(R.string.error_payment_server)

                        PaymentFailureKind.PAYMENT_CREATION_FAILED ->
                            stringResource(R.string.error_payment_creation)

                        PaymentFailureKind.VERIFICATION_FAILED ->
                            stringResource(R.string.error_payment_verification)

                        else -> stringResource(R.string.paywall_purchase_failed)
                    }
                },
                modifier = Modifier.fillMaxWidth(),
                style = WelleZoTypography.supporting,
                color = WelleZoColors.danger,
                textAlign = TextAlign.Center,
            )
        }
        // Always present and never disabled, so the user can leave even while a request is in
        // flight.
        TextButton(
            onClick = onDismissClick,
            modifier = Modifier.fillMaxWidth(),
            content = { Text(text = stringResource(R.string.paywall_not_now)) },
        )
    }
}

/**
 * Bottom sheet listing payment providers. Options appear in a fixed order, Google Play then SBP,
 * whatever the list's order, and repeated entries still yield one option each. An empty list shows
 * only the title and spacer.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun PaymentMethodSheet(
    providers: List<PaymentProvider>,
    requestInFlight: Boolean,
    onProviderSelected: (PaymentProvider) -> Unit,
    onDismiss: () -> Unit,
) {
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        containerColor = WelleZoColors.canvasRaised,
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .verticalScroll(rememberScrollState())
                .padding(
                    horizontal = WelleZoSpacing.screenHorizontal,
                    vertical = WelleZoSpacing.cardGap,
                ),
            verticalArrangement = Arrangement.spacedBy(WelleZoSpacing.cardGap),
        ) {
            Text(
                text = stringResource(R.string.paywall_payment_method_title),
                style = WelleZoTypography.sectionHeading,
                color = WelleZoColors.textPrimary,
            )
            // Membership test only; a provider not in the list is not rendered at all rather than
            // shown disabled.
            if (PaymentProvider.GOOGLE_PLAY in providers) {
                PaymentMethodOption(
                    icon = Icons.Outlined.PlayArrow,
                    title = stringResource(R.string.paywall_payment_method_google_play),
                    description = stringResource(R.string.google_subscription_terms),
                    enabled = !requestInFlight,
                    onClick = { onProviderSelected(PaymentProvider.GOOGLE_PLAY) },
                )
            }
            if (PaymentProvider.YOOKASSA_SBP in providers) {
                PaymentMethodOption(
                    icon = Icons.Outlined.AccountBalance,
                    title = stringResource(R.string.paywall_payment_method_sbp),
                    description = stringResource(R.string.paywall_payment_method_sbp_description),
                    enabled = !requestInFlight,
                    onClick = { onProviderSelected(PaymentProvider.YOOKASSA_SBP) },
                )
            }
            // Extra bottom space after the last option, on top of the column's vertical padding.
            Spacer(modifier = Modifier.height(WelleZoSpacing.cardGap))
        }
    }
}

/**
 * Single tappable provider row. When disabled, the click modifier is left out entirely, so taps do
 * nothing and the icon and title switch to the muted color.
 */
@Composable
@Suppress("LongParameterList")
private fun PaymentMethodOption(
    icon: ImageVector,
    title: String,
    description: String,
    enabled: Boolean,
    onClick: () -> Unit,
) {
    GlassPanel(
        modifier = Modifier
            .fillMaxWidth()
            .then(
                if (enabled) {
                    Modifier.clickable(onClick = onClick)
                } else {
                    Modifier
                },
            ),
        active = enabled,
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(WelleZoSpacing.cardGap),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            RoundIconBadge(
                icon = icon,
                size = 46.dp,
                tint = if (enabled) {
                    WelleZoColors.lavenderBright
                } else {
                    WelleZoColors.textMuted
                },
            )
            Column(
                modifier = Modifier.weight(1f),
            ) {
                Text(
                    text = title,
                    style = WelleZoTypography.cardTitle,
                    color = if (enabled) {
                        WelleZoColors.textPrimary
                    } else {
                        WelleZoColors.textMuted
                    },
                )
                Text(
                    text = description,
                    style = WelleZoTypography.supporting,
                    color = WelleZoColors.textSecondary,
                )
            }
        }
    }
}

/**
 * Receipt email prompt whose text value and error flag are owned by the caller. This composable
 * only reports edits, confirm and dismiss, and does no validation itself.
 */
@Composable
@Suppress("LongParameterList")
internal fun ReceiptEmailDialog(
    value: String,
    isError: Boolean,
    requestInFlight: Boolean,
    onValueChange: (String) -> Unit,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(text = stringResource(R.string.paywall_receipt_email_title)) },
        text = {
            Column(
                modifier = Modifier.verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(WelleZoSpacing.cardGap),
            ) {
                Text(
                    text = stringResource(R.string.paywall_receipt_email_description),
                    style = WelleZoTypography.body,
                )
                // Single-line field with an email keyboard; when isError is true it shows the
                // invalid-address supporting text, and otherwise no supporting slot.
                OutlinedTextField(
                    value = value,
                    onValueChange = onValueChange,
                    modifier = Modifier.fillMaxWidth(),
                    singleLine = true,
                    isError = isError,
                    label = { Text(text = stringResource(R.string.paywall_receipt_email_label)) },
                    supportingText = if (isError) {
                        { Text(text = stringResource(R.string.paywall_receipt_email_invalid)) }
                    } else {
                        null
                    },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedTextColor = WelleZoColors.textPrimary,
                        unfocusedTextColor = WelleZoColors.textPrimary,
                        focusedBorderColor = WelleZoColors.outlineActive,
                        unfocusedBorderColor = WelleZoColors.outlineSubtle,
                        focusedLabelColor = WelleZoColors.lavenderBright,
                        unfocusedLabelColor = WelleZoColors.textSecondary,
                    ),
                )
            }
        },
        confirmButton = {
            TextButton(
                onClick = onConfirm,
                enabled = !requestInFlight,
                content = { Text(text = stringResource(R.string.paywall_receipt_email_continue)) },
            )
        },
        dismissButton = {
            TextButton(
                onClick = onDismiss,
                content = { Text(text = stringResource(R.string.paywall_receipt_email_cancel)) },
            )
        },
        containerColor = WelleZoColors.glassSurfaceStrong,
        titleContentColor = WelleZoColors.textPrimary,
        textContentColor = WelleZoColors.textSecondary,
        shape = WelleZoShapes.largePanel,
        modifier = Modifier.border(
            BorderStroke(1.dp, WelleZoColors.outlineActive),
            WelleZoShapes.largePanel,
        ),
    )
}

/**
 * Decorative canvas background: a soft radial glow near the top and one lavender wave line drawn
 * across the full width.
 */
@Composable
internal fun PaywallAmbientBackground(modifier: Modifier = Modifier) {
    // Theme colors are read before Canvas, outside the draw lambda, and then captured by it.
    val lavenderGlow = WelleZoColors.lavenderGlow
    val lavender = WelleZoColors.lavender
    val lavenderBright = WelleZoColors.lavenderBright
    Canvas(modifier = modifier) {
        // Glow center scales with size. For a 1000 by 2000 px canvas it sits at (560, 240) with
        // radius 900, which is 0.9 of the 1000 px shorter side.
        val glowCenter = Offset(size.width * 0.56f, size.height * 0.12f)
        drawCircle(
            brush = Brush.radialGradient(
                colors = listOf(
                    lavenderGlow.copy(alpha = 0.34f),
                    lavender.copy(alpha = 0.08f),
                    Color.Transparent,
                ),
                center = glowCenter,
                radius = size.minDimension * 0.9f,
            ),
            radius = size.minDimension * 0.9f,
            center = glowCenter,
        )

        val path = Path()
        // 48 segments need 49 points, which is why repeat runs waveCount + 1 times; progress then
        // goes from 0 to exactly 1, spanning the full width.
        val waveCount = 48
        val waveBase = size.height * 0.38f
        val waveRange = size.height * 0.17f
        repeat(waveCount + 1) { index ->
            val progress = index.toFloat() / waveCount
            val x = size.width * progress
            // Sum of a slow and a fast sine around 38% of the height. For a 2000 px tall canvas,
            // waveBase is 760 and waveRange is 340; at progress 0.5 the slow term is about -200
            // and the fast term 0, so y is about 560. y always stays between 15% and 61% of the
            // height.
            val y = sin(2.4 * progress * Math.PI).toFloat() * waveRange +
                waveBase +
                sin(progress * 6.0 * Math.PI).toFloat() * waveRange * 0.35f
            // The first point starts the path, and every later point extends it with a straight
            // segment.
            if (index == 0) {
                path.moveTo(x, y)
            } else {
                path.lineTo(x, y)
            }
        }
        // Stroke width is given in dp and converted to pixels for the current density; round caps
        // soften both ends of the line.
        drawPath(
            path = path,
            color = lavenderBright.copy(alpha = 0.36f),
            style = Stroke(width = 2.dp.toPx(), cap = StrokeCap.Round),
        )
    }
}

/**
 * Fixed 650dp value visible module-wide; nothing in this file reads it.
 */
internal val PaywallScrollFallbackHeight = 650.dp
