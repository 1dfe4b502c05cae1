/*
 * Singleton fallback backend for injection when no server is configured. Its reads report no
 * service: it is unhealthy, a Google verification is unverified and inactive, and the subscription
 * status is FREE. Creating an SBP payment, cancelling and resetting test premium all throw
 * PaymentBackendUnavailableException.
 */
package com.wellezo.data.payment

import com.wellezo.domain.payment.SubscriptionSource
import com.wellezo.domain.payment.backend.CancelSubscriptionRequest
import com.wellezo.domain.payment.backend.DebugResetCurrentUserRequest
import com.wellezo.domain.payment.backend.GoogleVerifyRequest
import com.wellezo.domain.payment.backend.GoogleVerifyResponse
import com.wellezo.domain.payment.backend.PaymentBackendApi
import com.wellezo.domain.payment.backend.SbpCreateRequest
import com.wellezo.domain.payment.backend.SbpCreateResponse
import com.wellezo.domain.payment.backend.SubscriptionStatusResponse

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class StubPaymentBackendApi @Inject constructor() : PaymentBackendApi {
    override suspend fun isHealthy(): Boolean = false

    override suspend fun verifyGooglePurchase(request: GoogleVerifyRequest): GoogleVerifyResponse {
        // Keeps GOOGLE_PLAY as the source but sets both the active and verified flags to false, so
        // the purchase is never granted premium.
        return GoogleVerifyResponse(
            false,
            SubscriptionSource.GOOGLE_PLAY,
            null,
            false,
            false,
        )
    }

    override suspend fun createSbpPayment(request: SbpCreateRequest): SbpCreateResponse {
        // Creating a payment fails outright instead of returning an empty response, so the caller
        // has no paymentId to continue with.
        throw PaymentBackendUnavailableException(
            "SBP backend is not configured yet. Configure PAYMENT_BACKEND_BASE_URL on the server side.",
        )
    }

    override suspend fun getSubscriptionStatus(appUserId: String, installationCredential: String): SubscriptionStatusResponse {
        // Every user gets the same FREE, NONE, non-renewing reply, whatever the id or credential.
        return SubscriptionStatusResponse(
            "FREE",
            SubscriptionSource.NONE,
            null,
            false,
            false,
        )
    }

    override suspend fun cancelSubscription(request: CancelSubscriptionRequest) {
        throw PaymentBackendUnavailableException("Subscription cancel backend is not configured yet.")
    }

    override suspend fun resetTestPremium(request: DebugResetCurrentUserRequest) {
        throw PaymentBackendUnavailableException("Test premium reset backend is not configured yet.")
    }
}
