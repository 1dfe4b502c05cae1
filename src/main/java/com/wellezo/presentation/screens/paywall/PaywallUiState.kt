/*
 * Immutable state for the paywall screen; every field has a default, so an empty constructor gives
 * a non-entitled user with the trial offer shown and one payment provider both selected and
 * available.
 */
package com.wellezo.presentation.screens.paywall

import com.wellezo.domain.entitlement.PaywallReason
import com.wellezo.domain.payment.PaymentOffer
import com.wellezo.domain.payment.PaymentProvider
import com.wellezo.domain.payment.PaymentPurchaseState
import com.wellezo.domain.premium.PaywallPresentation

/**
 * Nothing here checks that paymentProvider appears in availablePaymentProviders.
 */
data class PaywallUiState(
    val presentation: PaywallPresentation = PaywallPresentation.resolve(
        true,
        false,
        false,
    ),
    val showTrialCta: Boolean = true,
    val isPremiumEntitled: Boolean = false,
    val reason: PaywallReason? = null,
    val paymentProvider: PaymentProvider = PaymentProvider.YOOKASSA_SBP,
    val availablePaymentProviders: List<PaymentProvider> = listOf(PaymentProvider.YOOKASSA_SBP),
    val purchaseState: PaymentPurchaseState = PaymentPurchaseState.IDLE,
    val purchaseRequestInFlight: Boolean = false,
    val purchaseError: String? = null,
    val googleOffer: PaymentOffer? = null,
)
