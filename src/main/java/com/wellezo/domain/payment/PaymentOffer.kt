package com.wellezo.domain.payment

/**
 * Один тарифный план.
 */
data class PaymentOffer(
    val productId: String,
    val formattedPrice: String?,
    val billingPeriodLabel: String? = null,
    val provider: PaymentProvider
)
