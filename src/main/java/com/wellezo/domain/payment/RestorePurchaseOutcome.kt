package com.wellezo.domain.payment

import com.wellezo.domain.entitlement.EntitlementTier

/**
 * Restore outcome for the user and the local projection "first transition to Premium".
 */
object RestorePurchaseOutcome {

    /** The overlay is shown only when moving to PREMIUM from another tier. */
    fun shouldShowPaidSuccessOverlay(
        previousTier: EntitlementTier,
        currentTier: EntitlementTier
    ): Boolean = paidActivationJustGranted(previousTier, currentTier)

    /**
     * False when already PREMIUM before, so a repeated restore is not a new activation.
     */
    fun paidActivationJustGranted(
        previousTier: EntitlementTier,
        currentTier: EntitlementTier
    ): Boolean =
        previousTier != EntitlementTier.PREMIUM &&
            currentTier == EntitlementTier.PREMIUM

    fun resolve(
        previousTier: EntitlementTier,
        currentTier: EntitlementTier,
        result: PaymentActionResult
    ): RestorePurchaseState = when {
        // Checked first, so reaching PREMIUM wins even when result is an Error.
        currentTier == EntitlementTier.PREMIUM -> RestorePurchaseState.SUCCESS
        // Offline/backend failure must not look like a reliable "no subscription" answer.
        result is PaymentActionResult.Error -> RestorePurchaseState.ERROR
        // Store restore may succeed while there is no active saved subscription.
        else -> RestorePurchaseState.NOT_FOUND
    }

    /**
     * Starting a restore always moves the state to CHECKING.
     */
    fun restoreStartsChecking(): RestorePurchaseState = RestorePurchaseState.CHECKING
}
