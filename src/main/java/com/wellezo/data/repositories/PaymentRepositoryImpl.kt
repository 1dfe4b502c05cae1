/*
 * Coordinates premium subscription purchases through Google Play Billing and a YooKassa SBP flow,
 * picks providers from the build's distribution store, and publishes progress through StateFlows
 * for purchase state, active provider, offer and last error. Purchase and reconcile entry points
 * pass through one shared request gate, check connectivity, set LOADING and then dispatch per
 * provider. A Google purchase ends in backend verification of its token. An SBP purchase persists
 * a pending request in PaymentPreferencesDataStore and asks the backend to create or resume a
 * payment for it. Verified results are written to EntitlementRepository. Failures go through the
 * rememberError helpers, which set lastError and move the state to ERROR, or to PENDING while a
 * stored SBP purchase could still complete.
 */
package com.wellezo.data.repositories

import android.app.Activity
import com.wellezo.BuildConfig
import com.android.billingclient.api.Purchase
import com.wellezo.data.payment.DeviceTrialIdentity
import com.wellezo.data.payment.GoogleBillingPurchaseEvent
import com.wellezo.data.payment.GooglePlayBillingDataSource
import com.wellezo.data.payment.PaymentBackendUnavailableException
import com.wellezo.data.payment.YooKassaSbpDataSource
import com.wellezo.data.storage.PaymentPreferencesDataStore
import com.wellezo.data.storage.PendingYooKassaPurchase
import com.wellezo.domain.network.NetworkConnectivity
import com.wellezo.domain.payment.PaymentActionResult
import com.wellezo.domain.payment.PaymentFailureKind
import com.wellezo.domain.payment.PaymentFailureMapper
import com.wellezo.domain.payment.PaymentOffer
import com.wellezo.domain.payment.PaymentProvider
import com.wellezo.domain.payment.PaymentPurchaseState
import com.wellezo.domain.payment.PaymentRequestGate
import com.wellezo.domain.payment.PaymentVerificationPolicy
import com.wellezo.domain.payment.StoreDistribution
import com.wellezo.domain.payment.SubscriptionSource
import com.wellezo.domain.payment.backend.GoogleVerifyRequest
import com.wellezo.domain.payment.backend.PaymentBackendApi
import com.wellezo.domain.payment.backend.PremiumDeviceRestoreRequest
import com.wellezo.domain.payment.backend.YooKassaCreateAction
import com.wellezo.domain.payment.offlinePaymentResult
import com.wellezo.domain.repository.EntitlementRepository
import com.wellezo.domain.repository.PaymentRepository
import java.util.concurrent.CancellationException
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map

/**
 * The singleton owns the in-memory purchase state, so every caller observes the same flows and
 * shares one request gate.
 */
@Singleton
class PaymentRepositoryImpl @Inject constructor(
    private val googlePlayBillingDataSource: GooglePlayBillingDataSource,
    private val yooKassaSbpDataSource: YooKassaSbpDataSource,
    private val paymentBackendApi: PaymentBackendApi,
    private val entitlementRepository: EntitlementRepository,
    private val paymentPreferencesDataStore: PaymentPreferencesDataStore,
    private val networkConnectivity: NetworkConnectivity,
    private val deviceIdentity: DeviceTrialIdentity,
) : PaymentRepository {
    /**
     * Shared by startPurchase, reconcilePendingYooKassaPurchase and reconcileGooglePurchases, so
     * these three entry points go through one gate. Its inFlight flow is exposed as
     * purchaseRequestInFlight.
     */
    private val purchaseRequests = PaymentRequestGate()
    /**
     * Computed once for this singleton. Every StoreDistribution call in this class passes the same
     * BuildConfig.DISTRIBUTION_STORE argument, so this flag and the provider lists always agree.
     */
    private val isGooglePlay = StoreDistribution.usesGoogleBilling(BuildConfig.DISTRIBUTION_STORE)

    override val purchaseRequestInFlight: StateFlow<Boolean> = purchaseRequests.inFlight
    private val _purchaseState = MutableStateFlow(PaymentPurchaseState.IDLE)
    override val purchaseState: StateFlow<PaymentPurchaseState> = _purchaseState.asStateFlow()
    /**
     * Starts as the first provider listed for the store. refreshProvider can later switch it to
     * YOOKASSA_SBP when a pending purchase is stored.
     */
    private val _activeProvider = MutableStateFlow(StoreDistribution.providers(BuildConfig.DISTRIBUTION_STORE).first())
    override val activeProvider: StateFlow<PaymentProvider> = _activeProvider.asStateFlow()
    private val _availableProviders = MutableStateFlow(StoreDistribution.providers(BuildConfig.DISTRIBUTION_STORE))
    override val availableProviders: StateFlow<List<PaymentProvider>> = _availableProviders.asStateFlow()
    private val _currentOffer = MutableStateFlow<PaymentOffer?>(null)
    override val currentOffer: StateFlow<PaymentOffer?> = _currentOffer.asStateFlow()
    /**
     * Holds the message of the latest failure. refreshOffer, startPurchaseOnce and successful
     * paths reset it to null.
     */
    private val _lastError = MutableStateFlow<String?>(null)
    override val lastError: StateFlow<String?> = _lastError.asStateFlow()

    /**
     * Derived from entitlement snapshots, so it also changes when this class calls
     * applyVerifiedSubscription or clearVerifiedSubscription.
     */
    override val subscriptionSource: Flow<SubscriptionSource> =
        entitlementRepository.entitlement.map { snapshot -> snapshot.subscriptionSource }

    override fun debugProviderOverride(): Flow<PaymentProvider?> =
        paymentPreferencesDataStore.debugProviderOverride

    /**
     * Re-reads the provider list and then decides which provider is active, based on whether a
     * pending SBP purchase is stored and on the current state.
     */
    override suspend fun refreshProvider() {
        _availableProviders.value = StoreDistribution.providers(BuildConfig.DISTRIBUTION_STORE)
        // On non-Google builds, a stored pending purchase takes precedence: SBP becomes active and
        // the state becomes PENDING, even after a restart that reset the state to IDLE.
        if (!isGooglePlay &&
            paymentPreferencesDataStore.pendingPurchase() != null
        ) {
            _activeProvider.value = PaymentProvider.YOOKASSA_SBP
            _purchaseState.value = PaymentPurchaseState.PENDING
            return
        }
        // Without a stored pending purchase, a non-Google build that is already PENDING keeps its
        // current provider. In every other case the first available provider is selected.
        if (isGooglePlay || _purchaseState.value != PaymentPurchaseState.PENDING) {
            _activeProvider.value = _availableProviders.value.first()
        }
    }

    /**
     * Fetches the offer for the active provider. Google builds ask the backend, then Play Billing,
     * under a timeout. The SBP offer is built locally.
     */
    override suspend fun refreshOffer() {
        refreshProvider()
        _lastError.value = null
        when (_activeProvider.value) {
            PaymentProvider.GOOGLE_PLAY -> {
                // When GOOGLE_PLAY is not in the available list, no billing query is made and the
                // screen shows no offer in IDLE rather than an error.
                if (!shouldQueryGooglePlayBilling(_availableProviders.value)) {
                    _currentOffer.value = null
                    _purchaseState.value = PaymentPurchaseState.IDLE
                    return
                }
                _purchaseState.value = PaymentPurchaseState.LOADING
                val offer = runCatching {
                    // A timeout yields null through withTimeoutOrNull instead of throwing. A
                    // backend answer of false yields null as well. Both paths end in ERROR.
                    withTimeoutOrNull(GOOGLE_BILLING_TIMEOUT_MILLIS) {
                        if (paymentBackendApi.googleBillingAvailable()) {
                            googlePlayBillingDataSource.queryPremiumOffer()
                        } else {
                            null
                        }
                    }
                }.onFailure { error ->
                    if (error is CancellationException) throw error
                    _lastError.value = "Google Billing unavailable"
                }.getOrNull()
                _currentOffer.value = offer
                // For example, googleBillingAvailable() returns false: offer is null, the state
                // becomes ERROR and lastError stays null because it was cleared at the start. Only
                // a thrown exception sets the message.
                _purchaseState.value = if (offer == null) PaymentPurchaseState.ERROR else PaymentPurchaseState.IDLE
            }
            PaymentProvider.YOOKASSA_SBP -> {
                // The SBP offer has no formatted price. It is PENDING when a purchase is stored
                // and IDLE otherwise.
                _currentOffer.value = PaymentOffer(
                    productId = "premium_monthly",
                    formattedPrice = null,
                    provider = PaymentProvider.YOOKASSA_SBP,
                )
                val hasPending = paymentPreferencesDataStore.pendingPurchase() != null
                _purchaseState.value = pendingPurchaseState(hasPending)
            }
        }
    }

    override suspend fun startPurchase(activity: Activity?, provider: PaymentProvider, receiptEmail: String?): PaymentActionResult {
        // The lambda supplies RequestInFlight as the result the gate can return instead of running
        // the purchase block.
        return purchaseRequests.run({ PaymentActionResult.RequestInFlight }) {
            startPurchaseOnce(activity, provider, receiptEmail)
        }
    }

    private suspend fun startPurchaseOnce(
        activity: Activity?,
        provider: PaymentProvider,
        receiptEmail: String?,
    ): PaymentActionResult {
        // Rejects providers not listed for this build's store before any state changes. The
        // returned Error is not recorded in lastError.
        if (provider !in StoreDistribution.providers(BuildConfig.DISTRIBUTION_STORE)) {
            return PaymentActionResult.Error("Selected payment provider is unavailable")
        }
        // offlinePaymentResult returns an Error result or null. When offline and an SBP purchase
        // is stored, the state stays PENDING so the purchase can be resumed later. Otherwise the
        // state becomes ERROR.
        offlinePaymentResult(networkConnectivity.hasUsableInternet())?.let { offlineResult ->
            return if (
                provider == PaymentProvider.YOOKASSA_SBP &&
                paymentPreferencesDataStore.pendingPurchase() != null
            ) {
                rememberPendingRecoveryError(offlineResult)
            } else {
                rememberError(offlineResult)
            }
        }
        // The provider, the cleared error and LOADING are published before dispatch. A null
        // receipt email reaches the SBP path as an empty string.
        _activeProvider.value = provider
        _lastError.value = null
        _purchaseState.value = PaymentPurchaseState.LOADING
        return when (provider) {
            PaymentProvider.GOOGLE_PLAY -> startGooglePurchase(activity)
            PaymentProvider.YOOKASSA_SBP -> startSbpPurchase(receiptEmail.orEmpty())
        }
    }

    /**
     * Google builds hand the whole restore to reconcileGooglePurchases. Other builds restore in
     * order: device claim, installation sync, and then store-specific restore, each step only if
     * the previous one left premium inactive.
     */
    override suspend fun restorePurchases(): PaymentActionResult {
        if (isGooglePlay) {
            return reconcileGooglePurchases()
        }
        offlinePaymentResult(networkConnectivity.hasUsableInternet())?.let { offlineResult ->
            return if (paymentPreferencesDataStore.pendingPurchase() != null) {
                rememberPendingRecoveryError(offlineResult)
            } else {
                rememberError(offlineResult)
            }
        }
        val recovery = restorePaidEntitlementForThisDevice()
        // Stops when the device restore failed or already made premium active.
        // shouldRunProviderSpecificRestore is true only while entitlement is inactive.
        if (
            !shouldRunProviderSpecificRestore(
                entitlementRepository.current().isPremiumEntitled,
            ) ||
            recovery is PaymentActionResult.Error
        ) {
            return recovery
        }
        // Second attempt by installation identity. An error here is returned only when entitlement
        // is still inactive afterwards.
        val backendRecovery = syncEntitlementFromBackend()
        if (!shouldRunProviderSpecificRestore(
                entitlementRepository.current().isPremiumEntitled,
            )
        ) {
            return backendRecovery
        }
        refreshProvider()
        // The Play Billing restore runs only if the refreshed provider is GOOGLE_PLAY and
        // GOOGLE_PLAY is available. Otherwise the backend sync result is returned.
        if (_activeProvider.value == PaymentProvider.GOOGLE_PLAY &&
            shouldQueryGooglePlayBilling(_availableProviders.value)
        ) {
            _lastError.value = null
            _purchaseState.value = PaymentPurchaseState.LOADING
            return restoreGoogle()
        }
        return backendRecovery
    }

    /**
     * Asks the backend for a paid subscription bound to this device's claim together with the
     * installation credentials.
     */
    private suspend fun restorePaidEntitlementForThisDevice(): PaymentActionResult {
        val deviceClaim = runCatching { deviceIdentity.claim() }.getOrElse { error ->
            return rememberError(error, "Device identity unavailable")
        }
        return try {
            val response = paymentBackendApi.restorePaidSubscription(
                PremiumDeviceRestoreRequest(
                    appUserId = entitlementRepository.installationUserId(),
                    installationCredential = entitlementRepository.installationCredential(),
                    deviceClaim = deviceClaim,
                ),
            )
            // Only an active response whose provider is GOOGLE_PLAY or YOOKASSA_SBP grants
            // premium. Any other answer clears the verified subscription and still returns Success
            // with IDLE.
            if (
                response.active &&
                response.provider in setOf(
                    SubscriptionSource.GOOGLE_PLAY,
                    SubscriptionSource.YOOKASSA_SBP,
                )
            ) {
                entitlementRepository.applyVerifiedSubscription(
                    active = true,
                    source = response.provider,
                    expiresAtEpochMillis = response.expiresAtEpochMillis,
                    autoRenew = response.autoRenew,
                )
                _purchaseState.value = PaymentPurchaseState.ACTIVE
            } else {
                entitlementRepository.clearVerifiedSubscription()
                _purchaseState.value = PaymentPurchaseState.IDLE
            }
            _lastError.value = null
            PaymentActionResult.Success
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            rememberError(error, "Restore failed")
        }
    }

    override suspend fun syncEntitlementFromBackend(): PaymentActionResult =
        syncEntitlementFromBackend(confirmedPurchaseRequestId = null)

    /**
     * Reads backend subscription status for this installation. When confirmedPurchaseRequestId
     * matches the stored pending purchase, that record is cleared.
     */
    private suspend fun syncEntitlementFromBackend(
        confirmedPurchaseRequestId: String?,
    ): PaymentActionResult {
        // The pending record is only consulted on non-Google builds, so Google builds always take
        // the non-pending branches below.
        val pending = if (isGooglePlay) null else paymentPreferencesDataStore.pendingPurchase()
        return try {
            val response = yooKassaSbpDataSource.fetchSubscriptionStatus(
                appUserId = entitlementRepository.installationUserId(),
                installationCredential = entitlementRepository.installationCredential(),
            )
            if (
                response.active &&
                (
                    response.provider == SubscriptionSource.GOOGLE_PLAY ||
                        response.provider == SubscriptionSource.YOOKASSA_SBP
                )
            ) {
                entitlementRepository.applyVerifiedSubscription(
                    active = true,
                    source = response.provider,
                    expiresAtEpochMillis = response.expiresAtEpochMillis,
                    autoRenew = response.autoRenew,
                )
                // The stored pending purchase is only dropped when the backend confirmed this exact request.
                if (
                    response.provider == SubscriptionSource.YOOKASSA_SBP &&
                    confirmedPurchaseRequestId != null &&
                    pending?.purchaseRequestId == confirmedPurchaseRequestId &&
                    pending != null
                ) {
                    paymentPreferencesDataStore.clearYooKassaPendingIfMatches(
                        pending.purchaseRequestId,
                    )
                }
                _purchaseState.value = PaymentPurchaseState.ACTIVE
                _lastError.value = null
                PaymentActionResult.Success
            } else {
                entitlementRepository.clearVerifiedSubscription()
                // For example, an inactive status with a stored pending purchase gives PENDING and
                // returns Pending. With no stored record, the result is IDLE and Success.
                _purchaseState.value = pendingPurchaseState(hasPersistedPending = pending != null)
                if (pending != null) PaymentActionResult.Pending else PaymentActionResult.Success
            }
        } catch (error: CancellationException) {
            throw error
        } catch (error: Throwable) {
            // A failed sync keeps PENDING while a purchase is stored, so the SBP flow stays
            // recoverable. Otherwise the state becomes ERROR.
            if (pending != null) {
                rememberPendingRecoveryError(error, "Sync failed")
            } else {
                rememberError(error, "Sync failed")
            }
        }
    }

    override suspend fun reconcilePendingYooKassaPurchase(
        resumeCheckout: Boolean,
    ): PaymentActionResult? {
        // The lambda supplies RequestInFlight as the gate's alternative result, the same as for
        // startPurchase.
        return purchaseRequests.run({ PaymentActionResult.RequestInFlight }) {
            reconcilePendingOnce(resumeCheckout)
        }
    }

    /**
     * Returns null when there is nothing to reconcile: a Google build, or no stored pending
     * purchase.
     */
    private suspend fun reconcilePendingOnce(resumeCheckout: Boolean): PaymentActionResult? {
        if (isGooglePlay) {
            return null
        }
        val pending = paymentPreferencesDataStore.pendingPurchase() ?: return null
        _activeProvider.value = PaymentProvider.YOOKASSA_SBP
        _purchaseState.value = PaymentPurchaseState.PENDING
        // A stored purchase without a receipt email cannot be resubmitted. It stays PENDING
        // without any network call.
        if (pending.receiptEmail.isBlank()) {
            return PaymentActionResult.PendingWithoutCheckout
        }
        offlinePaymentResult(networkConnectivity.hasUsableInternet())?.let { offlineResult ->
            return rememberPendingRecoveryError(offlineResult)
        }
        _lastError.value = null
        val deviceClaim = try {
            deviceIdentity.claim()
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            return rememberPendingRecoveryError(
                error = error,
                fallback = "Device identity unavailable",
            )
        }
        // The stored record is reused, so the backend receives the same purchaseRequestId on every
        // retry. resumeCheckout decides whether the checkout URL is opened again.
        return executeSbpPurchase(pending, resumeCheckout, deviceClaim)
    }

    /**
     * Clears the stored purchase in every case. Only a PENDING state is reset to IDLE, so ACTIVE,
     * ERROR and other states are kept.
     */
    override suspend fun abandonPendingYooKassaPurchase() {
        paymentPreferencesDataStore.clearYooKassaPending()
        if (_purchaseState.value == PaymentPurchaseState.PENDING) {
            _purchaseState.value = PaymentPurchaseState.IDLE
        }
    }

    /**
     * Accepts the provider and writes nothing, so debugProviderOverride does not change through
     * this class.
     */
    override suspend fun setDebugProviderOverride(provider: PaymentProvider?) = Unit

    override suspend fun resetTestPremium(): PaymentActionResult =
        PaymentActionResult.Error("Test premium reset is not available")

    /**
     * The sequence is: confirm the backend supports Google Billing, require an Activity, launch
     * the billing flow, then map its event to a result.
     */
    private suspend fun startGooglePurchase(activity: Activity?): PaymentActionResult {
        if (!isGooglePlay) return PaymentActionResult.Error("Provider unavailable")
        // A failure to reach the backend is reported the same way as a false answer.
        val backendAvailable = try {
            paymentBackendApi.googleBillingAvailable()
        } catch (error: CancellationException) {
            throw error
        } catch (_: Exception) {
            return rememberError("Google Billing unavailable")
        }
        if (!backendAvailable) {
            return rememberError("Google Billing unavailable")
        }
        // Without an Activity the billing flow cannot be launched, so the state is set to ERROR
        // before any Play call.
        if (activity == null) {
            _purchaseState.value = PaymentPurchaseState.ERROR
            _lastError.value = "Activity required for Google Play purchase"
            return PaymentActionResult.Error(_lastError.value.orEmpty())
        }
        val event = try {
            googlePlayBillingDataSource.launchPurchase(activity)
        } catch (error: CancellationException) {
            throw error
        } catch (_: Exception) {
            return rememberError("Google Billing unavailable")
        }
        return when (event) {
            is GoogleBillingPurchaseEvent.Purchased -> {
                val purchase = event.purchase
                // When the purchase lists no products, the token is verified as premium_monthly.
                val productId = purchase.products.firstOrNull() ?: "premium_monthly"
                verifyGooglePurchaseToken(purchase, productId)
            }
            GoogleBillingPurchaseEvent.Pending -> {
                _purchaseState.value = PaymentPurchaseState.PENDING
                PaymentActionResult.Pending
            }
            GoogleBillingPurchaseEvent.Cancelled -> {
                _purchaseState.value = PaymentPurchaseState.CANCELLED
                PaymentActionResult.Cancelled
            }
            is GoogleBillingPurchaseEvent.Error -> rememberError(
                message = event.message,
                kind = PaymentFailureMapper.fromTechnicalMessage(event.message),
            )
        }
    }

    /**
     * Queries active Play subscriptions with a 20 s limit. withTimeout throws
     * TimeoutCancellationException when the limit is reached.
     */
    private suspend fun restoreGoogle(): PaymentActionResult {
        val purchases = withTimeout(GOOGLE_BILLING_TIMEOUT_MILLIS) {
            googlePlayBillingDataSource.queryActiveSubscriptions()
        }
        // Only premium_monthly purchases are kept, one per token, so a token listed twice is
        // verified once.
        val premiumPurchases = purchases
            .filter { it.products.contains("premium_monthly") }
            .distinctBy { it.purchaseToken }
        var firstVerificationError: PaymentActionResult.Error? = null
        // Only PURCHASED entries are verified. Each failing verification overwrites the held
        // error, so the error returned is from the last failing purchase in list order.
        premiumPurchases
            .filter { it.purchaseState == Purchase.PurchaseState.PURCHASED }
            .forEach { purchase ->
                val result = verifyGooglePurchaseToken(
                    purchase = purchase,
                    productId = "premium_monthly",
                )
                if (result is PaymentActionResult.Error) firstVerificationError = result
            }
        firstVerificationError?.let { return it }
        // After verification, the backend status decides the final entitlement. Errors from it are
        // returned unchanged.
        val backendResult = syncEntitlementFromBackend()
        if (backendResult is PaymentActionResult.Error) return backendResult
        // For example, one purchase in the Play PENDING state and no premium after sync gives
        // PENDING and Pending. If premium is active, the sync result wins.
        return if (
            premiumPurchases.any {
                it.purchaseState == Purchase.PurchaseState.PENDING
            } &&
            !entitlementRepository.current().isPremiumEntitled
        ) {
            _purchaseState.value = PaymentPurchaseState.PENDING
            PaymentActionResult.Pending
        } else {
            backendResult
        }
    }

    /**
     * Non-Google builds return Success without any work. On Google builds, the refresh and restore
     * run inside the shared request gate.
     */
    override suspend fun reconcileGooglePurchases(): PaymentActionResult {
        if (!isGooglePlay) return PaymentActionResult.Success
        return purchaseRequests.run({ PaymentActionResult.RequestInFlight }) {
            offlinePaymentResult(networkConnectivity.hasUsableInternet())?.let { offlineResult ->
                return@run offlineResult
            }
            try {
                refreshProvider()
                restoreGoogle()
            } catch (_: TimeoutCancellationException) {
                rememberError("Google Billing unavailable")
            } catch (error: CancellationException) {
                throw error
            } catch (_: Exception) {
                rememberError("Google Billing unavailable")
            }
        }
    }

    /**
     * Sends the purchase token to the backend and grants premium only when
     * PaymentVerificationPolicy accepts the response.
     */
    private suspend fun verifyGooglePurchaseToken(
        purchase: Purchase,
        productId: String,
    ): PaymentActionResult {
        // The state stays PENDING while the backend call runs, and also when the policy rejects
        // the response.
        _purchaseState.value = PaymentPurchaseState.PENDING
        val installationUserId = entitlementRepository.installationUserId()
        val verification = runCatching {
            paymentBackendApi.verifyGooglePurchase(
                GoogleVerifyRequest(
                    purchaseToken = purchase.purchaseToken,
                    productId = productId,
                    appUserId = installationUserId,
                    installationCredential = entitlementRepository.installationCredential(),
                ),
            )
        }.getOrElse { error ->
            if (error is CancellationException) throw error
            return rememberError(error, "Verification failed")
        }
        // A null result from the policy means the backend did not confirm the purchase. The state
        // stays PENDING and the entitlement is left unchanged.
        val verified = PaymentVerificationPolicy.toVerifiedSubscription(verification)
            ?: run {
                _purchaseState.value = PaymentPurchaseState.PENDING
                _lastError.value = "Purchase requires backend verification"
                return PaymentActionResult.BackendVerificationRequired
            }
        entitlementRepository.applyVerifiedSubscription(
            active = true,
            source = SubscriptionSource.GOOGLE_PLAY,
            expiresAtEpochMillis = verified.expiresAtEpochMillis,
            autoRenew = verified.autoRenew,
        )
        _purchaseState.value = PaymentPurchaseState.ACTIVE
        return PaymentActionResult.Success
    }

    /**
     * The device claim is obtained before the pending record is fetched, so a claim failure
     * returns ERROR and the data store is not touched.
     */
    private suspend fun startSbpPurchase(receiptEmail: String): PaymentActionResult {
        val deviceClaim = try {
            deviceIdentity.claim()
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            return rememberError(error, "Device identity unavailable")
        }
        return try {
            val pending = paymentPreferencesDataStore.getOrCreatePendingYooKassaPurchase(
                receiptEmail,
            )
            executeSbpPurchase(pending, resumeCheckout = true, deviceClaim = deviceClaim)
        } catch (error: CancellationException) {
            throw error
        } catch (error: PaymentBackendUnavailableException) {
            rememberPendingRecoveryError(error, "SBP unavailable")
        } catch (error: Exception) {
            rememberPendingRecoveryError(error, "SBP payment failed")
        }
    }

    /**
     * Asks the backend to create a payment for the stored request and maps the returned action to
     * a state and a result.
     */
    private suspend fun executeSbpPurchase(
        pending: PendingYooKassaPurchase,
        resumeCheckout: Boolean,
        deviceClaim: String,
    ): PaymentActionResult {
        return try {
            val installationUserId = entitlementRepository.installationUserId()
            val purchaseRequestId = pending.purchaseRequestId
            val response = yooKassaSbpDataSource.createPayment(
                appUserId = installationUserId,
                installationCredential = entitlementRepository.installationCredential(),
                purchaseRequestId = purchaseRequestId,
                receiptEmail = pending.receiptEmail,
                deviceClaim = deviceClaim,
            )
            when (response.action) {
                YooKassaCreateAction.OPEN_CHECKOUT -> {
                    val url = response.confirmationUrl
                    // A blank or missing confirmation URL still leaves the purchase PENDING, but
                    // reports that no checkout can be shown.
                    if (!url.isNullOrBlank()) {
                        if (resumeCheckout) yooKassaSbpDataSource.openConfirmationUrl(url)
                        _purchaseState.value = PaymentPurchaseState.PENDING
                        PaymentActionResult.Pending
                    } else {
                        _purchaseState.value = PaymentPurchaseState.PENDING
                        PaymentActionResult.PendingWithoutCheckout
                    }
                }
                // The request id is passed along, so a successful sync also removes the stored
                // pending purchase.
                YooKassaCreateAction.PREMIUM_ACTIVE -> syncEntitlementFromBackend(
                    confirmedPurchaseRequestId = purchaseRequestId,
                )
                YooKassaCreateAction.TERMINAL -> {
                    // A terminal payment drops the stored record for this id and is reported as
                    // CANCELLED without an error message.
                    paymentPreferencesDataStore.clearYooKassaPendingIfMatches(purchaseRequestId)
                    _purchaseState.value = PaymentPurchaseState.CANCELLED
                    _lastError.value = null
                    PaymentActionResult.TerminalPurchase
                }
                YooKassaCreateAction.PENDING_UNAVAILABLE,
                YooKassaCreateAction.WAITING_FOR_CAPTURE -> {
                    _purchaseState.value = PaymentPurchaseState.PENDING
                    PaymentActionResult.PendingWithoutCheckout
                }
                YooKassaCreateAction.CREATE_UNCERTAIN -> {
                    _purchaseState.value = PaymentPurchaseState.PENDING
                    _lastError.value = null
                    PaymentActionResult.CreateUncertain
                }
            }
        } catch (error: CancellationException) {
            throw error
        } catch (error: PaymentBackendUnavailableException) {
            rememberPendingRecoveryError(error, "SBP unavailable")
        } catch (error: Exception) {
            rememberPendingRecoveryError(error, "SBP payment failed")
        }
    }

    private companion object {
        /**
         * 20 s limit shared by the offer query in refreshOffer and the subscription query in
         * restoreGoogle.
         */
        const val GOOGLE_BILLING_TIMEOUT_MILLIS = 20_000L
    }

    /**
     * Records the message but keeps PENDING, because the stored SBP purchase may still complete.
     */
    private fun rememberPendingRecoveryError(
        result: PaymentActionResult.Error,
    ): PaymentActionResult.Error {
        _lastError.value = result.message
        _purchaseState.value = PaymentPurchaseState.PENDING
        return result
    }

    /**
     * Uses the throwable's message, or the fallback when the message is null. The failure kind is
     * mapped from the throwable.
     */
    private fun rememberPendingRecoveryError(
        error: Throwable,
        fallback: String,
    ): PaymentActionResult.Error =
        rememberPendingRecoveryError(
            PaymentActionResult.Error(
                error.message ?: fallback,
                PaymentFailureMapper.fromThrowable(error),
            ),
        )

    /**
     * Records the message and moves the state to ERROR. The other rememberError overloads end
     * here.
     */
    private fun rememberError(result: PaymentActionResult.Error): PaymentActionResult.Error {
        _lastError.value = result.message
        _purchaseState.value = PaymentPurchaseState.ERROR
        return result
    }

    private fun rememberError(
        error: Throwable,
        fallback: String,
    ): PaymentActionResult.Error {
        val kind = PaymentFailureMapper.fromThrowable(error)
        return rememberError(
            PaymentActionResult.Error(
                error.message ?: fallback,
                kind,
            ),
        )
    }

    /**
     * Plain-message failures default to the GENERIC kind.
     */
    private fun rememberError(
        message: String,
        kind: PaymentFailureKind = PaymentFailureKind.GENERIC,
    ): PaymentActionResult.Error {
        return rememberError(PaymentActionResult.Error(message, kind))
    }
}

/**
 * Maps the presence of a stored SBP purchase to PENDING, and its absence to IDLE.
 */
internal fun pendingPurchaseState(hasPersistedPending: Boolean): PaymentPurchaseState =
    if (hasPersistedPending) {
        PaymentPurchaseState.PENDING
    } else {
        PaymentPurchaseState.IDLE
    }

internal fun shouldQueryGooglePlayBilling(availableProviders: List<PaymentProvider>): Boolean =
    PaymentProvider.GOOGLE_PLAY in availableProviders

/**
 * Returns true only when the backend entitlement is inactive. For example, false gives true, and
 * the restore goes on to the next step.
 */
internal fun shouldRunProviderSpecificRestore(backendEntitlementActive: Boolean): Boolean =
    !backendEntitlementActive
