/*
 * Decides the entitlement tier from the clock, the trial timestamps and a verified subscription
 * record, then builds the full snapshot. A verified subscription wins over any trial state, and
 * the trial window is consulted only when no such subscription is active. resolveSnapshot runs
 * resolveTier and resolveSubscriptionSource on the same inputs, passes the tier to
 * EntitlementPolicy.snapshot, and adds the paid-expiry and auto-renew fields only for PREMIUM.
 */
package com.wellezo.domain.entitlement

import com.wellezo.domain.payment.SubscriptionSource

object EntitlementResolver {
    fun resolveTier(
        nowEpochMillis: Long,
        trialStartedAtEpochMillis: Long?,
        trialExpiresAtEpochMillis: Long?,
        trialUsed: Boolean,
        verifiedSubscriptionActive: Boolean = false,
        verifiedSubscriptionSource: SubscriptionSource = SubscriptionSource.NONE,
        verifiedExpiresAtEpochMillis: Long? = null,
    ): EntitlementTier {
        // An active verified subscription returns PREMIUM before any trial field is read, so a
        // paying user who is still inside a trial resolves to PREMIUM.
        if (isVerifiedSubscriptionActive(
                verifiedSubscriptionActive,
                verifiedSubscriptionSource,
                verifiedExpiresAtEpochMillis,
                nowEpochMillis,
            )
        ) {
            return EntitlementTier.PREMIUM
        }

        val trialEnd = trialExpiresAtEpochMillis
        return when {
            // The end is exclusive: when now equals the end, the trial is over.
            trialEnd != null && nowEpochMillis < trialEnd -> EntitlementTier.TRIAL
            // Reaching here with a non-null end means that end has already passed, so this branch
            // yields FREE only for an unused trial with no end recorded; for example, end 900, now
            // 1000 and an unused trial give EXPIRED_TRIAL.
            !trialUsed && (trialEnd == null || nowEpochMillis < trialEnd) -> EntitlementTier.FREE
            else -> EntitlementTier.EXPIRED_TRIAL
        }
    }

    fun resolveSnapshot(
        nowEpochMillis: Long,
        trialStartedAtEpochMillis: Long?,
        trialExpiresAtEpochMillis: Long?,
        trialUsed: Boolean,
        verifiedSubscriptionActive: Boolean = false,
        verifiedSubscriptionSource: SubscriptionSource = SubscriptionSource.NONE,
        verifiedExpiresAtEpochMillis: Long? = null,
        verifiedAutoRenew: Boolean? = null,
    ): EntitlementSnapshot {
        val tier = resolveTier(
            nowEpochMillis = nowEpochMillis,
            trialStartedAtEpochMillis = trialStartedAtEpochMillis,
            trialExpiresAtEpochMillis = trialExpiresAtEpochMillis,
            trialUsed = trialUsed,
            verifiedSubscriptionActive = verifiedSubscriptionActive,
            verifiedSubscriptionSource = verifiedSubscriptionSource,
            verifiedExpiresAtEpochMillis = verifiedExpiresAtEpochMillis,
        )
        val subscriptionSource = resolveSubscriptionSource(
            tier = tier,
            trialExpiresAtEpochMillis = trialExpiresAtEpochMillis,
            nowEpochMillis = nowEpochMillis,
            verifiedSubscriptionActive = verifiedSubscriptionActive,
            verifiedSubscriptionSource = verifiedSubscriptionSource,
            verifiedExpiresAtEpochMillis = verifiedExpiresAtEpochMillis,
        )
        // Only the verified-subscription path produces PREMIUM, so trial users get no paid expiry
        // or auto-renew, and a stored expiry of 0 or below also becomes null.
        val premiumGranted = tier == EntitlementTier.PREMIUM
        return EntitlementPolicy.snapshot(
            tier = tier,
            trialStartedAtEpochMillis = trialStartedAtEpochMillis,
            trialExpiresAtEpochMillis = trialExpiresAtEpochMillis,
            trialUsed = trialUsed,
            subscriptionSource = subscriptionSource,
        ).copy(
            paidExpiresAtEpochMillis = verifiedExpiresAtEpochMillis
                ?.takeIf { premiumGranted && it > 0L },
            autoRenew = if (premiumGranted) verifiedAutoRenew else null,
        )
    }

    fun resolveSubscriptionSource(
        tier: EntitlementTier,
        trialExpiresAtEpochMillis: Long?,
        nowEpochMillis: Long,
        verifiedSubscriptionActive: Boolean,
        verifiedSubscriptionSource: SubscriptionSource,
        verifiedExpiresAtEpochMillis: Long?,
    ): SubscriptionSource {
        // Repeats the verified check so the source matches the one that granted PREMIUM; the trial
        // branch below rechecks the end time on its own.
        if (isVerifiedSubscriptionActive(
                verifiedSubscriptionActive,
                verifiedSubscriptionSource,
                verifiedExpiresAtEpochMillis,
                nowEpochMillis,
            )
        ) {
            return verifiedSubscriptionSource
        }
        return when {
            tier == EntitlementTier.TRIAL && trialExpiresAtEpochMillis != null
                && nowEpochMillis < trialExpiresAtEpochMillis -> SubscriptionSource.TRIAL
            else -> SubscriptionSource.NONE
        }
    }

    /**
     * A subscription counts only when it is flagged active, is not past its expiry and comes from
     * GOOGLE_PLAY or YOOKASSA_SBP; a null expiry means no end, and now equal to the expiry counts
     * as expired.
     */
    private fun isVerifiedSubscriptionActive(
        verifiedSubscriptionActive: Boolean,
        verifiedSubscriptionSource: SubscriptionSource,
        verifiedExpiresAtEpochMillis: Long?,
        nowEpochMillis: Long,
    ): Boolean {
        return verifiedSubscriptionActive &&
            (verifiedExpiresAtEpochMillis == null || nowEpochMillis < verifiedExpiresAtEpochMillis) &&
            (
                verifiedSubscriptionSource == SubscriptionSource.GOOGLE_PLAY ||
                    verifiedSubscriptionSource == SubscriptionSource.YOOKASSA_SBP
                )
    }
}
