/*
 * Maps three flags (trial eligibility, entitlement and store availability) to the paywall screen's
 * display settings. Entitled users get no purchase button and no trial prompts. Otherwise, trial
 * eligibility turns on both trial flags and demotes the purchase button, unless paid purchases are
 * unavailable. The price is shown in every case, and restore is never shown.
 */
package com.wellezo.domain.premium

data class PaywallPresentation(
    val showPrice: Boolean,
    val displayPriceRub: Int,
    val showTrialCta: Boolean,
    val showTrialDisclaimer: Boolean,
    /** Main purchase button on the paywall screen. */
    val purchaseCta: PaywallPurchaseCta,
    val showRestoreOnPaywall: Boolean,
) {
    companion object {
        fun resolve(
            canStartTrial: Boolean,
            isPremiumEntitled: Boolean,
            paidPurchaseAvailable: Boolean,
        ): PaywallPresentation {
            if (isPremiumEntitled) {
                return PaywallPresentation(
                    showPrice = true,
                    displayPriceRub = PremiumCatalog.DISPLAY_MONTHLY_RUB,
                    showTrialCta = false,
                    showTrialDisclaimer = false,
                    purchaseCta = PaywallPurchaseCta.NONE,
                    showRestoreOnPaywall = false,
                )
            }
            // Availability is checked first, so with canStartTrial true and paidPurchaseAvailable
            // false the button is COMING_SOON while the trial prompt and disclaimer still show.
            val purchaseCta = when {
                !paidPurchaseAvailable -> PaywallPurchaseCta.COMING_SOON
                canStartTrial -> PaywallPurchaseCta.SECONDARY_PURCHASE
                else -> PaywallPurchaseCta.PRIMARY_PURCHASE
            }
            return PaywallPresentation(
                showPrice = true,
                displayPriceRub = PremiumCatalog.DISPLAY_MONTHLY_RUB,
                showTrialCta = canStartTrial,
                showTrialDisclaimer = canStartTrial,
                purchaseCta = purchaseCta,
                showRestoreOnPaywall = false,
            )
        }
    }
}
