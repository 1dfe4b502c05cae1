/*
 * Declares the suspend calls the app makes to the payment backend, from health checks and payment
 * creation to subscription status, restore, trial, purchase verification, cancellation and test
 * reset. Members with default bodies let an implementation override only what it supports.
 */
package com.wellezo.domain.payment.backend

import com.wellezo.data.payment.PaymentBackendUnavailableException

interface PaymentBackendApi {
    suspend fun isHealthy(): Boolean
    suspend fun googleBillingAvailable(): Boolean = false
    /**
     * Default builds on isHealthy and leaves the diagnostic message null.
     */
    suspend fun healthStatus(): BackendHealthStatus =
        BackendHealthStatus(isConnected = isHealthy())
    suspend fun createSbpPayment(request: SbpCreateRequest): SbpCreateResponse
    suspend fun getSubscriptionStatus(appUserId: String, installationCredential: String): SubscriptionStatusResponse

    suspend fun restorePaidSubscription(request: PremiumDeviceRestoreRequest): SubscriptionStatusResponse {
        // Default throws IllegalStateException, as does deviceTrial, so callers must expect
        // failure unless an implementation overrides it.
        error("Device restore unavailable")
    }

    suspend fun deviceTrial(
        appUserId: String,
        credential: String,
        claim: String,
        activate: Boolean,
        legacyTrialUsed: Boolean = false
    ): TrialBackendResponse {
        error("Trial unavailable")
    }

    /**
     * Verifies a Google Play purchase token server-side, retrieving actual subscription validity.
     */
    suspend fun verifyGooglePurchase(request: GoogleVerifyRequest): GoogleVerifyResponse

    @Throws(PaymentBackendUnavailableException::class)
    suspend fun cancelSubscription(request: CancelSubscriptionRequest)

    /**
     * Resets the test user's premium subscription status on the backend.
     */
    @Throws(PaymentBackendUnavailableException::class)
    suspend fun resetTestPremium(request: DebugResetCurrentUserRequest)
}
