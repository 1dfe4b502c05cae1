/*
 * Subscription status snapshot: tier, provider and active flag are always present, while expiry
 * and auto-renew may be null.
 */
package com.wellezo.domain.payment.backend

import com.wellezo.domain.payment.SubscriptionSource

data class SubscriptionStatusResponse(
    val tier: String,
    val provider: SubscriptionSource,
    val expiresAtEpochMillis: Long?,
    val autoRenew: Boolean?,
    val active: Boolean
)
