package com.wellezo.domain.payment

/**
 * Проекция серверной верификации.
 */
data class VerifiedSubscription(
    val active: Boolean,
    val provider: SubscriptionSource,
    val productId: String? = null,
    val expiresAtEpochMillis: Long? = null,
    val autoRenew: Boolean? = null
)
