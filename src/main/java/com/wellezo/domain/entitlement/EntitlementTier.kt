/*
 * Lists entitlement tiers: free, trial, premium, or an expired trial.
 */
package com.wellezo.domain.entitlement

enum class EntitlementTier {
    FREE,
    TRIAL,
    PREMIUM,
    EXPIRED_TRIAL,
}
