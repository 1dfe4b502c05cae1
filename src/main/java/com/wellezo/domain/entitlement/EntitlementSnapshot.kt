/*
 * Holds one view of the user's entitlements: tier, feature flags, storage and favorite limits,
 * trial timing and paid subscription state.
 */
package com.wellezo.domain.entitlement

import com.wellezo.domain.payment.SubscriptionSource

data class EntitlementSnapshot(
    val tier: EntitlementTier,
    val canExport: Boolean,
    val canMerge: Boolean,
    val maxStorageGb: Int,
    val maxFavoriteCount: Int?,
    val isPremiumEntitled: Boolean,
    val isTrialActive: Boolean,
    val trialStartedAtEpochMillis: Long?,
    val trialExpiresAtEpochMillis: Long?,
    val trialUsed: Boolean,
    val canStartTrial: Boolean,
    val subscriptionSource: SubscriptionSource = SubscriptionSource.NONE,
    val paidExpiresAtEpochMillis: Long? = null,
    val autoRenew: Boolean? = null,
) {
    /**
     * A null maxFavoriteCount means unlimited; with a limit of 10, a count of 9 returns true and
     * 10 returns false.
     */
    fun canAddFavorite(currentFavoriteCount: Int): Boolean =
        maxFavoriteCount?.let { currentFavoriteCount < it } ?: true
}
