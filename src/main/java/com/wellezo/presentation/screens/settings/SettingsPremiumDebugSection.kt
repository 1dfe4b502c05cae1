/*
 * Composable that takes premium entitlement, payment, subscription and restore state, along with
 * debug action callbacks and paywall and snackbar flags. Its body is Unit, so it draws nothing and
 * calls none of the callbacks.
 */
package com.wellezo.presentation.screens.settings

import androidx.compose.runtime.Composable
import com.wellezo.domain.entitlement.EntitlementTier
import com.wellezo.domain.payment.PaymentProvider
import com.wellezo.domain.payment.PaymentPurchaseState
import com.wellezo.domain.payment.RestorePurchaseState
import com.wellezo.domain.payment.SubscriptionSource

/**
 * No parameter has a default value, so every caller must pass all of them, including each callback
 * and both shown flags.
 */
@Composable
fun SettingsPremiumDebugSection(
    currentTier: EntitlementTier,
    expiresAt: Long?,
    lastCheckedAt: Long?,
    paymentProvider: PaymentProvider,
    paymentState: PaymentPurchaseState,
    paymentTransactionId: String?,
    subscriptionSource: SubscriptionSource,
    restoreState: RestorePurchaseState,
    orderId: String?,
    backendEntitlementResult: String,
    installationUserIdShort: String,
    isFreeQuotaFull: Boolean,
    ownerEmail: String?,

    isPaywallShown: Boolean,
    onSimulateFreeQuotaFull: () -> Unit,
    onClearFreeQuotaPaywallShown: () -> Unit,
    onSelectPaymentProvider: (PaymentProvider) -> Unit,
    onCheckPaymentBackend: () -> Unit,
    onPreviewPaidOverlay: () -> Unit,
    onResetTestPremium: () -> Unit,
    isSnackbarShown: Boolean,
    onResetSnackbarShown: () -> Unit,
    onRestorePurchases: () -> Unit
) = Unit
