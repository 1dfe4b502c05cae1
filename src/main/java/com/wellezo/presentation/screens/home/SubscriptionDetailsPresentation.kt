/*
 * Turns an EntitlementSnapshot into the fields a subscription-details view needs. It returns null
 * unless the tier is PREMIUM or TRIAL. For a trial the model carries only the trial expiry;
 * provider and autoRenew are always null.
 */
package com.wellezo.presentation.screens.home

import com.wellezo.domain.entitlement.EntitlementSnapshot
import com.wellezo.domain.entitlement.EntitlementTier
import com.wellezo.domain.payment.SubscriptionSource

internal data class SubscriptionDetailsPresentation(
    val isPaid: Boolean,
    val provider: SubscriptionSource?,
    val endsAtEpochMillis: Long?,
    val autoRenew: Boolean?
) {
    companion object {
        fun from(entitlement: EntitlementSnapshot): SubscriptionDetailsPresentation? {
            val isPaid = entitlement.tier == EntitlementTier.PREMIUM
            val isTrial = entitlement.tier == EntitlementTier.TRIAL
            // Any tier other than PREMIUM or TRIAL yields null.
            if (!isPaid && !isTrial) return null

            // Only paid subscriptions from these sources expose a provider
            val provider = entitlement.subscriptionSource.takeIf {
                isPaid && it in setOf(
                    SubscriptionSource.GOOGLE_PLAY,
                    SubscriptionSource.YOOKASSA_SBP
                )
            }
            // Expiry comes from the paid or the trial field depending on tier. A value of zero or
            // less becomes null, so for example a paid expiry of 0L is shown as no end date.
            val endsAtEpochMillis = if (isPaid) {
                entitlement.paidExpiresAtEpochMillis
            } else {
                entitlement.trialExpiresAtEpochMillis
            }?.takeIf { it > 0L }
            // A null autoRenew for trials marks the value as not applicable, which is different
            // from a paid subscription reporting false.
            val autoRenew = if (isPaid) entitlement.autoRenew else null

            return SubscriptionDetailsPresentation(
                isPaid = isPaid,
                provider = provider,
                endsAtEpochMillis = endsAtEpochMillis,
                autoRenew = autoRenew
            )
        }
    }
}
