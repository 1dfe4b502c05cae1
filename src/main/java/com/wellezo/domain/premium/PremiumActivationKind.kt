package com.wellezo.domain.premium

/** How Premium was just activated. */
enum class PremiumActivationKind {
    /**
     * Only TRIAL makes showsTrialSubtitle return true.
     */
    TRIAL,
    PAID,
}
