package com.wellezo.domain.payment

/**
 * A single pricing plan.
 */
data class PaymentOffer(
    val productId: String,
    val formattedPrice: String?,
    val billingPeriodLabel: String? = null,
    val provider: PaymentProvider
)
