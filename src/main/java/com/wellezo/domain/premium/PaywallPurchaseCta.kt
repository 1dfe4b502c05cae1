package com.wellezo.domain.premium

/** Emphasis of the purchase button on the paywall. */
enum class PaywallPurchaseCta {
    /** Premium is active — no purchase button is needed. */
    NONE,
    /** Trial is available — the trial CTA is primary, purchase is secondary. */
    SECONDARY_PURCHASE,
    /** Trial is unavailable — purchase is primary. */
    PRIMARY_PURCHASE,
    /** Paid purchases are unavailable. */
    COMING_SOON,
}
