package com.wellezo.domain.payment

/**
 * Projection of the server verification.
 */
data class VerifiedSubscription(
    val active: Boolean,
    val provider: SubscriptionSource,
    val productId: String? = null,
    val expiresAtEpochMillis: Long? = null,
    val autoRenew: Boolean? = null
)
