/*
 * Enumerates reasons a paywall can be shown, from export to quota limits.
 */
package com.wellezo.domain.entitlement

enum class PaywallReason {
    STORAGE_INCREASE,
    EXPORT,
    FAVORITE_LIMIT,
    FREE_QUOTA_FULL,
    MERGE,
    EDIT,
}
