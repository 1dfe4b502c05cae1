/*
 * Lists the payment providers an offer or resolver can name.
 */
package com.wellezo.domain.payment

/**
 * Purchase provider.
 */
enum class PaymentProvider {
    GOOGLE_PLAY,
    YOOKASSA_SBP
}
