/*
 * Publishes the app's premium entitlement as a flow of snapshots resolved from locally stored
 * state, and keeps the device trial in sync with the payment backend. Every read goes through the
 * data store's state flow, and resolve combines the stored fields with the current clock and this
 * device's claim. Trial requests share one mutex, so a user-started trial and the once-per-process
 * status check never overlap. Each backend reply is written back to the store, and that change
 * reaches collectors through the entitlement flow. The remaining methods pass installation
 * identifiers and paywall flags to the store.
 */
package com.wellezo.data.repositories

import com.wellezo.data.payment.DeviceTrialIdentity
import com.wellezo.data.storage.EntitlementPreferencesDataStore
import com.wellezo.data.storage.EntitlementStoredState
import com.wellezo.domain.entitlement.EntitlementResolver
import com.wellezo.domain.entitlement.EntitlementSnapshot
import com.wellezo.domain.entitlement.StartTrialResult
import com.wellezo.domain.payment.SubscriptionSource
import com.wellezo.domain.payment.backend.PaymentBackendApi
import com.wellezo.domain.payment.backend.TrialBackendResponse
import com.wellezo.domain.repository.EntitlementRepository

import java.util.concurrent.CancellationException

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

@Singleton
class EntitlementRepositoryImpl @Inject constructor(
    private val entitlementPreferencesDataStore: EntitlementPreferencesDataStore,
    private val backend: PaymentBackendApi,
    private val deviceIdentity: DeviceTrialIdentity,
) : EntitlementRepository {
    private val trialMutex = Mutex()
    /**
     * Set only after a status check succeeds, so a failed check runs again the next time
     * entitlement is collected.
     */
    private var trialCheckedThisProcess = false
    /**
     * Evaluated on first use. If claim() throws, the value stays null for the rest of the process,
     * so requestTrial fails and resolve drops the verified trial expiry.
     */
    private val deviceClaim by lazy { runCatching { deviceIdentity.claim() }.getOrNull() }

    override val entitlement: Flow<EntitlementSnapshot> = channelFlow {
        // UNDISPATCHED starts collecting the store before refreshTrialOnce runs, so the trial
        // result written by that call is emitted by this collector.
        launch(start = CoroutineStart.UNDISPATCHED) {
            // collectLatest cancels any pending expiry delay when new stored state arrives, so the
            // timer always follows the latest state.
            entitlementPreferencesDataStore.state.collectLatest { stored ->
                val now = System.currentTimeMillis()
                val snapshot = resolve(stored, now)
                send(snapshot)
                // Re-resolve once the current trial or subscription runs out.
                val nextExpiry = if (
                    snapshot.subscriptionSource == SubscriptionSource.GOOGLE_PLAY ||
                    snapshot.subscriptionSource == SubscriptionSource.YOOKASSA_SBP
                ) {
                    // For these subscription sources the timer follows the verified subscription
                    // expiry. Otherwise it follows the trial expiry, and only while the trial is
                    // active.
                    stored.verifiedExpiresAtEpochMillis
                } else {
                    snapshot.trialExpiresAtEpochMillis.takeIf { snapshot.isTrialActive }
                }
                // With no expiry, or one already passed, no timer is set because the snapshot sent
                // above already reflects it.
                if (nextExpiry == null || nextExpiry <= now) {
                    return@collectLatest
                }
                // With the expiry 10,000 ms after now, this waits 10,000 ms and then re-reads the
                // store through current(). Only one such re-resolve happens per stored state.
                delay((nextExpiry - now).coerceAtLeast(1L))
                send(current())
            }
        }
        // Holds the producer while the backend call runs. Its failures are swallowed, so the flow
        // keeps emitting stored state.
        refreshTrialOnce()
    }

    override suspend fun current(): EntitlementSnapshot =
        resolve(entitlementPreferencesDataStore.state.first(), System.currentTimeMillis())

    /**
     * The lock keeps this from interleaving with refreshTrialOnce, which shares the mutex.
     */
    override suspend fun startTrial(): StartTrialResult = trialMutex.withLock {
        // Already-premium users skip the backend call entirely.
        if (current().isPremiumEntitled) {
            return StartTrialResult.AlreadyEntitled
        }
        return try {
            val response = requestTrial(activate = true)
            // Any state other than "ACTIVE" is reported as AlreadyUsed.
            if (response.state == "ACTIVE") StartTrialResult.Started else StartTrialResult.AlreadyUsed
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            StartTrialResult.Unavailable
        }
    }

    private suspend fun refreshTrialOnce() {
        trialMutex.withLock {
            if (trialCheckedThisProcess) {
                return
            }
            try {
                // With activate = false this only fetches and stores the trial status without
                // starting a trial.
                requestTrial(activate = false)
                trialCheckedThisProcess = true
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
            }
        }
    }

    override suspend fun applyVerifiedSubscription(
        active: Boolean,
        source: SubscriptionSource,
        expiresAtEpochMillis: Long?,
        autoRenew: Boolean?,
    ) {
        entitlementPreferencesDataStore.setVerifiedSubscription(
            active = active,
            source = source,
            expiresAtEpochMillis = expiresAtEpochMillis,
            autoRenew = autoRenew,
        )
    }

    override suspend fun clearVerifiedSubscription() {
        entitlementPreferencesDataStore.clearVerifiedSubscription()
    }

    override suspend fun installationUserId(): String {
        // Returns the stored id unless it is blank, in which case the store is asked to create
        // one.
        return entitlementPreferencesDataStore.state.first().installationUserId.ifBlank {
            entitlementPreferencesDataStore.ensureInstallationUserId()
        }
    }

    override suspend fun installationCredential(): String {
        return entitlementPreferencesDataStore.state.first().installationCredential.ifBlank {
            entitlementPreferencesDataStore.ensureInstallationCredential()
        }
    }

    override suspend fun markFreeQuotaPaywallShown() {
        entitlementPreferencesDataStore.markFreeQuotaPaywallShown()
    }

    override suspend fun hasShownFreeQuotaPaywall(): Boolean {
        return entitlementPreferencesDataStore.state.first().freeQuotaPaywallShown
    }

    override suspend fun clearFreeQuotaPaywallShown() {
        entitlementPreferencesDataStore.clearFreeQuotaPaywallShown()
    }

    private suspend fun requestTrial(activate: Boolean): TrialBackendResponse {
        // error() throws IllegalStateException, which callers turn into Unavailable or ignore.
        val claim = deviceClaim ?: error("Device identity unavailable")
        val stored = entitlementPreferencesDataStore.state.first()
        // True only when the trial is marked used locally, the server never verified it, and no
        // debug tier override is set. The result is sent as legacyTrialUsed.
        val requestReset = stored.trialUsed && !stored.trialServerVerified && stored.debugOverrideTier == null
        val response = backend.deviceTrial(
            appUserId = installationUserId(),
            credential = installationCredential(),
            claim = claim,
            activate = activate,
            legacyTrialUsed = requestReset,
        ).validate()
        // Storing the reply updates the store's state, which the entitlement flow re-resolves.
        entitlementPreferencesDataStore.applyServerTrial(
            result = response,
            checkedAt = System.currentTimeMillis(),
            deviceClaim = claim,
        )
        return response
    }

    private fun resolve(
        stored: EntitlementStoredState,
        nowEpochMillis: Long,
    ): EntitlementSnapshot {
        // The start time is passed to the resolver only once the server has verified the trial.
        val verifiedStart = stored.trialStartedAtEpochMillis.takeIf { stored.trialServerVerified }
        // The expiry is kept only when the stored claim hash equals this process's device claim.
        // Otherwise the resolver receives null.
        val verifiedExpiry = verifiedTrialExpiryForLocalClock(stored, nowEpochMillis)
            .takeIf { deviceClaim != null && stored.trialDeviceClaimHash == deviceClaim }
        return EntitlementResolver.resolveSnapshot(
            nowEpochMillis = nowEpochMillis,
            trialStartedAtEpochMillis = verifiedStart,
            trialExpiresAtEpochMillis = verifiedExpiry,
            trialUsed = stored.trialUsed,
            verifiedSubscriptionActive = stored.verifiedSubscriptionActive,
            verifiedSubscriptionSource = stored.verifiedSubscriptionSource,
            verifiedExpiresAtEpochMillis = stored.verifiedExpiresAtEpochMillis,
            verifiedAutoRenew = stored.verifiedAutoRenew,
        )
    }
}
