package com.wellezo.domain.entitlement

// Decides when the trial warning / expiry notices are due, and de-duplicates
// them once per trial.
object TrialNoticePolicy {
    enum class Notice { WARNING, EXPIRED }

    // How close to the end of a trial the warning fires.
    const val WARNING_LEAD_MS = 24L * 60 * 60 * 1000

    // Which notice (if any) the current snapshot calls for. EXPIRED wins over
    // WARNING. Premium never warrants one.
    fun due(snapshot: EntitlementSnapshot, now: Long): Notice? {
        if (snapshot.tier == EntitlementTier.PREMIUM) return null
        val expiry = snapshot.trialExpiresAtEpochMillis ?: return null
        // A trial without a start time gets no notice, even if an expiry is set.
        snapshot.trialStartedAtEpochMillis ?: return null
        return when {
            now >= expiry -> Notice.EXPIRED
            // Needs an active trial. With expiry at hour 100, the warning is due from hour 76
            // until just before hour 100.
            snapshot.isTrialActive && now >= expiry - WARNING_LEAD_MS -> Notice.WARNING
            else -> null
        }
    }

    // Deliver at most once per (trial, notice). A new trialId re-arms delivery.
    fun shouldDeliver(
        notice: Notice,
        trialId: Long,
        warnedTrialId: Long?,
        expiredTrialId: Long?,
    ): Boolean = when (notice) {
        // Compared by equality, so a null stored id always delivers.
        Notice.WARNING -> warnedTrialId != trialId
        Notice.EXPIRED -> expiredTrialId != trialId
    }
}
