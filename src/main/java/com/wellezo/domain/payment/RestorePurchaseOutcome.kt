package com.wellezo.domain.payment

import com.wellezo.domain.entitlement.EntitlementTier

/**
 * Итог restore для пользователя и локальная проекция «первый переход в Premium».
 */
object RestorePurchaseOutcome {

    /** Оверлей показывается только при переходе в PREMIUM из другого уровня. */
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
        // Store restore может быть успешен, а активной сохранённой подписки нет.
        else -> RestorePurchaseState.NOT_FOUND
    }

    /**
     * Starting a restore always moves the state to CHECKING.
     */
    fun restoreStartsChecking(): RestorePurchaseState = RestorePurchaseState.CHECKING
}
