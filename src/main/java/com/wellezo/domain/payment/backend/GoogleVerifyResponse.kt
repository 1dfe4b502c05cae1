package com.wellezo.domain.payment.backend

import com.wellezo.domain.payment.SubscriptionSource

/**
 * Response DTO containing the Google Play verification status from the backend.
 */
data class GoogleVerifyResponse(
    val active: Boolean,
    val provider: SubscriptionSource,
    val expiresAtEpochMillis: Long?,
    val autoRenew: Boolean?,
    val verified: Boolean
)
