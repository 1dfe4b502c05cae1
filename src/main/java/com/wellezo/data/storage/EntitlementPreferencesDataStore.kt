/*
 * Persists entitlement data in a Preferences DataStore and exposes it as a single snapshot flow.
 * The data covers trial dates, server trial checks, the verified subscription, a paywall flag, a
 * debug tier override and the installation identity. Readers collect `state`, which rebuilds an
 * EntitlementStoredState from every preferences emission. Each writer is a suspend function doing
 * one atomic `edit`, so its keys change together. The `ensure*` methods create identity values on
 * first use inside an edit, and DataStore serializes edits, so concurrent first calls end up with
 * one stored value.
 */
package com.wellezo.data.storage

import android.util.Base64
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import com.wellezo.domain.entitlement.EntitlementTier
import com.wellezo.domain.payment.SubscriptionSource
import com.wellezo.domain.payment.backend.TrialBackendResponse
import java.security.SecureRandom
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

@Singleton
class EntitlementPreferencesDataStore @Inject constructor(
    private val dataStore: DataStore<Preferences>
) {
    /**
     * Absent keys fall back to false, 0L or an empty string. A stored enum name that no longer
     * parses becomes null for the debug tier and NONE for the source, instead of throwing inside
     * the flow.
     */
    val state: Flow<EntitlementStoredState> = dataStore.data.map { preferences ->
        EntitlementStoredState(
            trialStartedAtEpochMillis = preferences[TRIAL_STARTED_AT],
            trialExpiresAtEpochMillis = preferences[TRIAL_EXPIRES_AT],
            trialUsed = preferences[TRIAL_USED] ?: false,
            trialServerVerified = preferences[TRIAL_SERVER_VERIFIED] ?: false,
            trialServerTimeEpochMillis = preferences[TRIAL_SERVER_TIME] ?: 0L,
            trialCheckedAtEpochMillis = preferences[TRIAL_CHECKED_AT] ?: 0L,
            trialDeviceClaimHash = preferences[TRIAL_DEVICE_CLAIM] ?: "",
            freeQuotaPaywallShown = preferences[FREE_QUOTA_PAYWALL_SHOWN] ?: false,
            debugOverrideTier = preferences[DEBUG_OVERRIDE_TIER]
                ?.let { runCatching { EntitlementTier.valueOf(it) }.getOrNull() },
            verifiedSubscriptionActive = preferences[VERIFIED_SUBSCRIPTION_ACTIVE] ?: false,
            verifiedSubscriptionSource = preferences[VERIFIED_SUBSCRIPTION_SOURCE]
                ?.let { runCatching { SubscriptionSource.valueOf(it) }.getOrNull() }
                ?: SubscriptionSource.NONE,
            verifiedExpiresAtEpochMillis = preferences[VERIFIED_EXPIRES_AT],
            verifiedAutoRenew = preferences[VERIFIED_AUTO_RENEW],
            installationUserId = preferences[INSTALLATION_USER_ID] ?: "",
            installationCredential = preferences[INSTALLATION_CREDENTIAL] ?: ""
        )
    }

    suspend fun ensureInstallationUserId(): String {
        // The value is captured from inside the transaction, because `edit` returns the whole
        // Preferences, not the lambda's result.
        var result = ""
        dataStore.edit { preferences ->
            val existing = preferences[INSTALLATION_USER_ID]
            // Both a missing and a blank stored ID count as absent, so a blank value is
            // overwritten with a fresh random UUID in the same transaction that reads it.
            val userId = if (existing.isNullOrBlank()) {
                UUID.randomUUID().toString().also { value ->
                    preferences[INSTALLATION_USER_ID] = value
                }
            } else {
                existing
            }
            result = userId
        }
        return result
    }

    suspend fun ensureInstallationCredential(): String {
        var result = ""
        dataStore.edit { preferences ->
            val existing = preferences[INSTALLATION_CREDENTIAL]
            // `orEmpty().ifBlank` makes null and blank take the same path: a stored non-blank
            // credential is returned unchanged, anything else is replaced.
            result = existing.orEmpty().ifBlank {
                val bytes = ByteArray(32)
                SecureRandom().nextBytes(bytes)
                // 32 random bytes are 256 bits; at 6 bits per URL-safe Base64 character with no
                // padding or line breaks, that gives a 43-character string.
                Base64.encodeToString(bytes, Base64.NO_PADDING or Base64.NO_WRAP or Base64.URL_SAFE)
                    .also { value ->
                        preferences[INSTALLATION_CREDENTIAL] = value
                    }
            }
        }
        return result
    }

    suspend fun applyServerTrial(
        result: TrialBackendResponse,
        checkedAt: Long,
        deviceClaim: String
    ) {
        // This runs before the edit, so anything it throws leaves every stored trial key
        // untouched.
        result.validate()
        dataStore.edit { preferences ->
            preferences[TRIAL_SERVER_VERIFIED] = true
            preferences[TRIAL_DEVICE_CLAIM] = deviceClaim
            preferences[TRIAL_SERVER_TIME] = result.serverTimeEpochMillis
            preferences[TRIAL_CHECKED_AT] = checkedAt
            // Any state other than exactly "NEVER_USED", including an unrecognised one, marks the
            // trial as used.
            preferences[TRIAL_USED] = result.state != "NEVER_USED"
            // A null date removes the key rather than keeping an older value, so `state` then
            // reports null for it.
            result.startedAtEpochMillis?.let { preferences[TRIAL_STARTED_AT] = it }
                ?: preferences.remove(TRIAL_STARTED_AT)
            result.expiresAtEpochMillis?.let { preferences[TRIAL_EXPIRES_AT] = it }
                ?: preferences.remove(TRIAL_EXPIRES_AT)
        }
    }

    suspend fun markFreeQuotaPaywallShown() {
        dataStore.edit { preferences ->
            preferences[FREE_QUOTA_PAYWALL_SHOWN] = true
        }
    }

    /**
     * This stores false rather than removing the key; `state` reads both the same way.
     */
    suspend fun clearFreeQuotaPaywallShown() {
        dataStore.edit { preferences ->
            preferences[FREE_QUOTA_PAYWALL_SHOWN] = false
        }
    }

    suspend fun setVerifiedSubscription(
        active: Boolean,
        source: SubscriptionSource,
        expiresAtEpochMillis: Long?,
        autoRenew: Boolean? = null
    ) {
        dataStore.edit { preferences ->
            preferences[VERIFIED_SUBSCRIPTION_ACTIVE] = active
            preferences[VERIFIED_SUBSCRIPTION_SOURCE] = source.name
            // A null autoRenew removes the key, so `state` yields null (unknown) rather than
            // false.
            autoRenew?.let { preferences[VERIFIED_AUTO_RENEW] = it }
                ?: preferences.remove(VERIFIED_AUTO_RENEW)
            if (expiresAtEpochMillis == null) preferences.remove(VERIFIED_EXPIRES_AT)
            else preferences[VERIFIED_EXPIRES_AT] = expiresAtEpochMillis
            // Only an active verified subscription resets the local premium flag and drops the
            // debug override, so `state` then reports a null debugOverrideTier. An inactive one
            // leaves both as they were.
            if (active) {
                preferences[LOCAL_PREMIUM_ACTIVE] = false
                preferences.remove(DEBUG_OVERRIDE_TIER)
            }
        }
    }

    /**
     * Unlike setVerifiedSubscription, this leaves the local premium flag and the debug override
     * tier untouched.
     */
    suspend fun clearVerifiedSubscription() {
        dataStore.edit { preferences ->
            preferences[VERIFIED_SUBSCRIPTION_ACTIVE] = false
            preferences[VERIFIED_SUBSCRIPTION_SOURCE] = SubscriptionSource.NONE.name
            preferences.remove(VERIFIED_EXPIRES_AT)
            preferences.remove(VERIFIED_AUTO_RENEW)
        }
    }

    /**
     * The string names are the keys on disk; renaming one orphans its stored value, and `state`
     * then falls back to the defaults.
     */
    private companion object {
        val LOCAL_PREMIUM_ACTIVE = booleanPreferencesKey("entitlement_local_premium_active")
        val TRIAL_STARTED_AT = longPreferencesKey("entitlement_trial_started_at")
        val TRIAL_EXPIRES_AT = longPreferencesKey("entitlement_trial_expires_at")
        val TRIAL_USED = booleanPreferencesKey("entitlement_trial_used")
        val TRIAL_SERVER_VERIFIED = booleanPreferencesKey("trial_server_verified_v1")
        val TRIAL_DEVICE_CLAIM = stringPreferencesKey("trial_device_claim_v1")
        val TRIAL_SERVER_TIME = longPreferencesKey("trial_server_time_v1")
        val TRIAL_CHECKED_AT = longPreferencesKey("trial_checked_at_v1")
        val FREE_QUOTA_PAYWALL_SHOWN = booleanPreferencesKey("entitlement_free_quota_paywall_shown")
        val DEBUG_OVERRIDE_TIER = stringPreferencesKey("entitlement_debug_override_tier")
        val VERIFIED_SUBSCRIPTION_ACTIVE = booleanPreferencesKey("entitlement_verified_subscription_active")
        val VERIFIED_SUBSCRIPTION_SOURCE = stringPreferencesKey("entitlement_verified_subscription_source")
        val VERIFIED_EXPIRES_AT = longPreferencesKey("entitlement_verified_expires_at")
        val VERIFIED_AUTO_RENEW = booleanPreferencesKey("entitlement_verified_auto_renew")
        val INSTALLATION_USER_ID = stringPreferencesKey("installation_user_id")
        val INSTALLATION_CREDENTIAL = stringPreferencesKey("installation_credential")
    }
}
