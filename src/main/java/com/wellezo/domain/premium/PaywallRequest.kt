/*
 * Carries one paywall request: its reason and an optional storage size in GB.
 */
package com.wellezo.domain.premium

import com.wellezo.domain.entitlement.PaywallReason

data class PaywallRequest(
    val reason: PaywallReason,
    val pendingStorageGb: Int? = null,
)
