@file:JvmName("VerifiedTrialCacheKt")

package com.wellezo.data.repositories

import com.wellezo.data.storage.EntitlementStoredState

/**
 * Переводит серверное время окончания проверенного триала на локальные часы:
 * [EntitlementStoredState.trialCheckedAtEpochMillis] + (окончание − [EntitlementStoredState.trialServerTimeEpochMillis]), не меньше [EntitlementStoredState.trialCheckedAtEpochMillis].
 * Возвращает null, если триал не подтверждён сервером или срок не сохранён;
 * если часы устройства ушли назад относительно [EntitlementStoredState.trialCheckedAtEpochMillis], возвращает [now].
 */
fun verifiedTrialExpiryForLocalClock(stored: EntitlementStoredState, now: Long): Long? {
    if (!stored.trialServerVerified) return null
    val expires = stored.trialExpiresAtEpochMillis ?: return null
    // The clock moved back since the check, so the trial is treated as expiring now.
    if (now < stored.trialCheckedAtEpochMillis) return now
    // Example: server time 1000, expiry 5000, checked at local 900 gives 4900. A negative span is
    // clamped to 0.
    val advanceSinceCheck = (expires - stored.trialServerTimeEpochMillis).coerceAtLeast(0L)
    return stored.trialCheckedAtEpochMillis + advanceSinceCheck
}
