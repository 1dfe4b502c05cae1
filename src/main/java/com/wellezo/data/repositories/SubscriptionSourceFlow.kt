/*
 * Maps each entitlement snapshot to its subscription source and delegates Flow to that mapped
 * flow, so collecting this collects the source.
 */
package com.wellezo.data.repositories

import com.wellezo.domain.entitlement.EntitlementSnapshot
import com.wellezo.domain.payment.SubscriptionSource

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class SubscriptionSourceFlow(
    private val source: Flow<EntitlementSnapshot>,
) : Flow<SubscriptionSource> by (
    source.map { snapshot -> snapshot.subscriptionSource }
)
