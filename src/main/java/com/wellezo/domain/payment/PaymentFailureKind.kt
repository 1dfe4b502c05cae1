package com.wellezo.domain.payment

/** Category of a payment failure. */
enum class PaymentFailureKind {
    NO_NETWORK,
    PAYMENT_DECLINED,
    SERVER_ERROR,
    PAYMENT_CREATION_FAILED,
    VERIFICATION_FAILED,
    /**
     * Fallback kind when no more specific rule matches.
     */
    GENERIC,
}
