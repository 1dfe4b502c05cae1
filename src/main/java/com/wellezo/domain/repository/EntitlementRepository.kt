/*
 * Declares access to the user's entitlement. It offers a flow of snapshots and a one-shot
 * current(), the installation identity, applying or clearing a verified subscription, a flag for
 * whether the free-quota paywall was shown, and starting a trial.
 */
package com.wellezo.domain.repository

import com.wellezo.domain.entitlement.EntitlementSnapshot
import com.wellezo.domain.entitlement.StartTrialResult
import com.wellezo.domain.payment.SubscriptionSource
import kotlinx.coroutines.flow.Flow

interface EntitlementRepository {
    val entitlement: Flow<EntitlementSnapshot>

    suspend fun current(): EntitlementSnapshot

    suspend fun installationUserId(): String

    suspend fun installationCredential(): String

    /**
     * autoRenew defaults to null, so callers that don't know the renewal status can leave it out.
     */
    suspend fun applyVerifiedSubscription(
        active: Boolean,
        source: SubscriptionSource,
        expiresAtEpochMillis: Long?,
        autoRenew: Boolean? = null,
    )

    suspend fun clearVerifiedSubscription()

    suspend fun hasShownFreeQuotaPaywall(): Boolean

    suspend fun markFreeQuotaPaywallShown()

    suspend fun clearFreeQuotaPaywallShown()

    suspend fun startTrial(): StartTrialResult
}
