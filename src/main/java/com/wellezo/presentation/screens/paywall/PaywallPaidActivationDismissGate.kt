/*
 * Lets a paid activation pass once: it returns true only when the purchase is active and
 * RestorePurchaseOutcome reports the tier change as just granted. After that it latches, and later
 * calls return false.
 */
package com.wellezo.presentation.screens.paywall

import com.wellezo.domain.entitlement.EntitlementTier
import com.wellezo.domain.payment.PaymentPurchaseState
import com.wellezo.domain.payment.RestorePurchaseOutcome

/**
 * Lets a newly granted, active paid activation pass exactly once.
 */
class PaywallPaidActivationDismissGate {
    private var consumed = false

    fun consumeIfNewVerifiedActivation(
        previousTier: EntitlementTier,
        currentTier: EntitlementTier,
        purchaseState: PaymentPurchaseState,
    ): Boolean {
        if (consumed) return false
        if (purchaseState != PaymentPurchaseState.ACTIVE) return false
        if (!RestorePurchaseOutcome.paidActivationJustGranted(previousTier, currentTier)) return false
        // The flag is set only after every check passes, so a rejected call does not use up the
        // single pass.
        consumed = true
        return true
    }

    companion object {
        const val SUCCESS_VISIBLE_MS: Long = 1250L
    }
}
