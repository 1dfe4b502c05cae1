/*
 * Maps an entitlement tier to concrete limits: storage quotas, favorite caps, edit and merge
 * rights, and the recording mode exempt from quotas. Each tier check goes through
 * isPremiumEntitled, so TRIAL and PREMIUM get identical limits and every other tier gets the free
 * values. snapshot gathers these answers into one EntitlementSnapshot, which the resolver builds
 * after deciding the tier from trial and subscription data.
 */
package com.wellezo.domain.entitlement

import com.wellezo.domain.model.RecordingMode
import com.wellezo.domain.payment.SubscriptionSource
import com.wellezo.domain.storage.LocalRecordingRetention

object EntitlementPolicy {
    /**
     * 72 hours in milliseconds: 72 * 3,600 * 1,000 = 259,200,000.
     */
    const val TRIAL_DURATION_MS = 72L * 60 * 60 * 1_000L
    const val FREE_MAX_FAVORITES = 3
    const val PREMIUM_MAX_STORAGE_GB = 50
    const val MIN_ROLLING_STORAGE_GB = 1
    /**
     * Byte quota for non-premium tiers, used both as the Admission limit and as the free result of
     * effectiveStorageQuotaBytes.
     */
    const val FREE_STORAGE_QUOTA_BYTES: Long = 45_000_000L
    const val BYTES_PER_GIGABYTE: Long = 1_024L * 1_024L * 1_024L

    val unlimitedRecordingMode: RecordingMode = RecordingMode.ALL_AUDIO

    sealed interface RecordingStorageLimit {
        data class Admission(val bytes: Long) : RecordingStorageLimit
        data object Unlimited : RecordingStorageLimit
    }

    /**
     * Mode is checked before tier, so ALL_AUDIO recordings are unlimited even on free tiers; other
     * modes get the fixed free byte admission unless the tier is premium-entitled.
     */
    fun recordingStorageLimit(tier: EntitlementTier, mode: RecordingMode): RecordingStorageLimit {
        return when {
            mode == unlimitedRecordingMode -> RecordingStorageLimit.Unlimited
            isPremiumEntitled(tier) -> RecordingStorageLimit.Unlimited
            else -> RecordingStorageLimit.Admission(FREE_STORAGE_QUOTA_BYTES)
        }
    }

    /**
     * Compares the stored mode name with ALL_AUDIO's name, so a null or unrecognised stored value
     * counts toward the quota.
     */
    fun countsTowardSmartQuota(storedMode: String?): Boolean {
        return storedMode != unlimitedRecordingMode.name
    }

    fun isPremiumEntitled(tier: EntitlementTier): Boolean {
        return tier == EntitlementTier.TRIAL || tier == EntitlementTier.PREMIUM
    }

    fun canExport(tier: EntitlementTier): Boolean = true

    fun canMerge(tier: EntitlementTier): Boolean = isPremiumEntitled(tier)

    fun canEdit(tier: EntitlementTier): Boolean = isPremiumEntitled(tier)

    fun effectiveLocalStorageGb(tier: EntitlementTier, requestedGb: Int): Int {
        if (!isPremiumEntitled(tier)) return MIN_ROLLING_STORAGE_GB
        return LocalRecordingRetention.normalize(requestedGb)
    }

    /**
     * True only when the request comes back unchanged from effectiveLocalStorageGb; for example, a
     * free tier may select 1 but not 5.
     */
    fun canSelectLocalStorageGb(tier: EntitlementTier, requestedGb: Int): Boolean {
        return requestedGb == effectiveLocalStorageGb(tier, requestedGb)
    }

    fun requiresImmediateDestructiveDeletionOnDowngrade(): Boolean {
        return false
    }

    fun maxStorageGb(tier: EntitlementTier): Int {
        return if (isPremiumEntitled(tier)) PREMIUM_MAX_STORAGE_GB else 0
    }

    fun maxFavoriteCount(tier: EntitlementTier): Int? {
        return if (isPremiumEntitled(tier)) null else FREE_MAX_FAVORITES
    }

    fun canAddFavorite(tier: EntitlementTier, currentFavoriteCount: Int): Boolean {
        val limit = maxFavoriteCount(tier) ?: return true
        return currentFavoriteCount < limit
    }

    fun canSetStorageGb(tier: EntitlementTier, requestedGb: Int): Boolean {
        return isPremiumEntitled(tier) && requestedGb in 1..maxStorageGb(tier)
    }

    /**
     * The preference is clamped to 1..50, then capped by the tier maximum: premium with 80 gives
     * 50, premium with 0 gives 1, and a free tier always gives 0.
     */
    fun effectiveStorageQuotaGb(tier: EntitlementTier, userPreferenceGb: Int): Int {
        val clamped = userPreferenceGb.coerceIn(1, PREMIUM_MAX_STORAGE_GB)
        return minOf(clamped, maxStorageGb(tier))
    }

    /**
     * Free tiers skip the GB path and get the fixed byte quota; premium with preference 50 gives
     * 50 * 1,073,741,824 = 53,687,091,200 bytes.
     */
    fun effectiveStorageQuotaBytes(tier: EntitlementTier, userPreferenceGb: Int): Long {
        if (!isPremiumEntitled(tier)) {
            return FREE_STORAGE_QUOTA_BYTES
        }
        val gb = effectiveStorageQuotaGb(tier, userPreferenceGb)
        return gb.toLong() * BYTES_PER_GIGABYTE
    }

    fun snapshot(
        tier: EntitlementTier,
        trialStartedAtEpochMillis: Long?,
        trialExpiresAtEpochMillis: Long?,
        trialUsed: Boolean,
        subscriptionSource: SubscriptionSource = SubscriptionSource.NONE,
    ): EntitlementSnapshot {
        val premiumEntitled = isPremiumEntitled(tier)
        // A trial can be offered only when none has been used and the tier is neither TRIAL nor
        // PREMIUM.
        val trialAvailable = !trialUsed && !premiumEntitled
        return EntitlementSnapshot(
            tier = tier,
            canExport = canExport(tier),
            canMerge = canMerge(tier),
            maxStorageGb = maxStorageGb(tier),
            maxFavoriteCount = maxFavoriteCount(tier),
            isPremiumEntitled = premiumEntitled,
            isTrialActive = tier == EntitlementTier.TRIAL,
            trialStartedAtEpochMillis = trialStartedAtEpochMillis,
            trialExpiresAtEpochMillis = trialExpiresAtEpochMillis,
            trialUsed = trialUsed,
            canStartTrial = trialAvailable,
            subscriptionSource = subscriptionSource,
        )
    }
}
