package com.wellezo.domain.premium

/** Как только что активирован Premium. */
enum class PremiumActivationKind {
    /**
     * Only TRIAL makes showsTrialSubtitle return true.
     */
    TRIAL,
    PAID,
}
