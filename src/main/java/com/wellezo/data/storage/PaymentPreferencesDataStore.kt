/*
 * Keeps one in-progress YooKassa SBP purchase, the last receipt e-mail and a debug payment
 * provider override in a preferences DataStore. Creation runs inside a single edit transaction, so
 * a stored request id, start time and e-mail are reused rather than regenerated, and a conflicting
 * e-mail aborts the edit. Reads go through the pendingYooKassaPurchase flow, which treats a blank
 * request id as no purchase. Clearing either wipes every pending key or does so only while the
 * caller's request id still matches, so a finished purchase does not remove a newer one.
 */
package com.wellezo.data.storage

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey

import com.wellezo.domain.payment.PaymentProvider

import java.util.UUID

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

@Singleton
class PaymentPreferencesDataStore @Inject constructor(
    private val dataStore: DataStore<Preferences>
) {
    /** Reuses the stored pending purchase or starts a new one; a different receipt e-mail is rejected. */
    suspend fun getOrCreatePendingYooKassaPurchase(receiptEmail: String): PendingYooKassaPurchase {
        // Filled from inside the edit lambda, because edit returns the preferences rather than the
        // built purchase.
        var pending: PendingYooKassaPurchase? = null
        dataStore.edit { prefs ->
            val existingRequestId = prefs[PENDING_REQUEST_ID].orEmpty()
            // A new UUID is made only when no id is stored, so repeated calls return the same id
            // until the pending fields are cleared.
            val purchaseRequestId = existingRequestId.ifBlank { UUID.randomUUID().toString() }
            val existingEmail = prefs[PENDING_RECEIPT_EMAIL].orEmpty()
            // Throwing inside edit cancels the transaction, so nothing is written. For example, a
            // stored "a@x" with an argument of "b@x" fails, while a blank stored e-mail accepts
            // the argument.
            if (existingEmail.isNotBlank() && existingEmail != receiptEmail) {
                throw PendingYooKassaReceiptEmailConflictException()
            }
            val resolvedReceiptEmail = existingEmail.ifBlank { receiptEmail }
            // Keeps the first start time across repeated calls.
            val startedAtMs = prefs[PENDING_STARTED_AT] ?: System.currentTimeMillis()
            prefs[PENDING_REQUEST_ID] = purchaseRequestId
            prefs[PENDING_STARTED_AT] = startedAtMs
            prefs[PENDING_PROVIDER] = "YOOKASSA_SBP"
            prefs[PENDING_RECEIPT_EMAIL] = resolvedReceiptEmail
            // Stored apart from the pending fields, so lastReceiptEmail still returns it after
            // clearPendingFields.
            prefs[LAST_RECEIPT_EMAIL] = resolvedReceiptEmail

            pending = PendingYooKassaPurchase(
                purchaseRequestId = purchaseRequestId,
                startedAtEpochMillis = startedAtMs,
                provider = PaymentProvider.YOOKASSA_SBP,
                receiptEmail = resolvedReceiptEmail
            )
        }
        // Set by the lambda whenever edit completes without throwing.
        return checkNotNull(pending)
    }

    val pendingYooKassaPurchase: Flow<PendingYooKassaPurchase?> = dataStore.data.map { prefs ->
        val requestId = prefs[PENDING_REQUEST_ID].orEmpty()
        if (requestId.isBlank()) {
            null
        } else {
            PendingYooKassaPurchase(
                purchaseRequestId = requestId,
                startedAtEpochMillis = prefs[PENDING_STARTED_AT] ?: 0L,
                provider = PaymentProvider.YOOKASSA_SBP,
                receiptEmail = prefs[PENDING_RECEIPT_EMAIL].orEmpty()
            )
        }
    }

    suspend fun lastReceiptEmail(): String =
        dataStore.data.first()[LAST_RECEIPT_EMAIL].orEmpty()

    suspend fun pendingPurchase(): PendingYooKassaPurchase? =
        pendingYooKassaPurchase.first()

    suspend fun clearYooKassaPending() {
        dataStore.edit { prefs ->
            clearPendingFields(prefs)
        }
    }

    /** Clears pending only if it still matches [purchaseRequestId]. */
    suspend fun clearYooKassaPendingIfMatches(purchaseRequestId: String): Boolean {
        var cleared = false
        // The compare and the clear happen in one transaction. If another purchase with a
        // different id was stored meanwhile, it is left in place and false is returned.
        dataStore.edit { prefs ->
            if (prefs[PENDING_REQUEST_ID] == purchaseRequestId) {
                clearPendingFields(prefs)
                cleared = true
            }
        }
        return cleared
    }

    /** Stored payment provider override; null when unset or not a known provider. */
    val debugProviderOverride: Flow<PaymentProvider?> = dataStore.data.map { prefs ->
        val stored = prefs[DEBUG_PROVIDER_OVERRIDE] ?: return@map null
        // runCatching absorbs the IllegalArgumentException from valueOf, so the flow emits null
        // instead of failing.
        runCatching { PaymentProvider.valueOf(stored) }.getOrNull()
    }

    suspend fun setDebugProviderOverride(provider: PaymentProvider?) {
        dataStore.edit { prefs ->
            if (provider == null) {
                // Removing the key makes debugProviderOverride emit null.
                prefs.remove(DEBUG_PROVIDER_OVERRIDE)
            } else {
                prefs[DEBUG_PROVIDER_OVERRIDE] = provider.name
            }
        }
    }

    /**
     * Leaves LAST_RECEIPT_EMAIL and the debug override untouched.
     */
    private fun clearPendingFields(prefs: MutablePreferences) {
        prefs.remove(PENDING_REQUEST_ID)
        prefs.remove(PENDING_STARTED_AT)
        prefs.remove(PENDING_PROVIDER)
        prefs.remove(PENDING_RECEIPT_EMAIL)
    }

    private companion object {
        /**
         * These key names are what is on disk, so renaming one loses values that are already
         * stored.
         */
        val PENDING_REQUEST_ID = stringPreferencesKey("yookassa_purchase_request_id")
        val PENDING_STARTED_AT = longPreferencesKey("yookassa_pending_started_at")
        val PENDING_PROVIDER = stringPreferencesKey("yookassa_pending_provider")
        val PENDING_RECEIPT_EMAIL = stringPreferencesKey("yookassa_pending_receipt_email")
        val LAST_RECEIPT_EMAIL = stringPreferencesKey("last_receipt_email")
        val DEBUG_PROVIDER_OVERRIDE = stringPreferencesKey("payment_debug_provider_override")
    }
}
