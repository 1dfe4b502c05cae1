package com.wellezo.domain.payment

/**
 * Провайдер покупки.
 */
enum class PaymentProvider {
    /**
     * Declaration order is the order PaymentProvider.entries returns in debug mode.
     */
    GOOGLE_PLAY,
    YOOKASSA_SBP
}
