/*
 * Decides whether one more favorite may be added by mapping a premium flag to an entitlement tier
 * and delegating the decision to EntitlementPolicy.
 */
package com.wellezo.domain.retention

import com.wellezo.domain.entitlement.EntitlementPolicy
import com.wellezo.domain.entitlement.EntitlementTier

object FavoriteLimitPolicy {
    const val FREE_TIER_FAVORITE_LIMIT = 3

    fun canAddFavorite(
        isPremium: Boolean,
        currentFavoriteCount: Int
    ): Boolean {
        // A false flag always yields the FREE tier, so no other tier can reach the policy from
        // here.
        val tier = if (isPremium) EntitlementTier.PREMIUM else EntitlementTier.FREE
        return EntitlementPolicy.canAddFavorite(tier, currentFavoriteCount)
    }
}
