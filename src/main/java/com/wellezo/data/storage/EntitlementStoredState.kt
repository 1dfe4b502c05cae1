package com.wellezo.data.storage

import com.wellezo.domain.entitlement.EntitlementTier
import com.wellezo.domain.payment.SubscriptionSource

/**
 * Entitlement values as read from [EntitlementPreferencesDataStore]. Trial times are trusted only
 * when [trialServerVerified] is set for this device's [trialDeviceClaimHash].
 */
data class EntitlementStoredState(
    val trialStartedAtEpochMillis: Long?,
    val trialExpiresAtEpochMillis: Long?,
    val trialUsed: Boolean,
    val trialServerVerified: Boolean,
    val trialServerTimeEpochMillis: Long,
    val trialCheckedAtEpochMillis: Long,
    val trialDeviceClaimHash: String,
    val freeQuotaPaywallShown: Boolean,
    val debugOverrideTier: EntitlementTier?,
    val verifiedSubscriptionActive: Boolean,
    val verifiedSubscriptionSource: SubscriptionSource,
    val verifiedExpiresAtEpochMillis: Long?,
    val verifiedAutoRenew: Boolean?,
    val installationUserId: String,
    val installationCredential: String,
)
