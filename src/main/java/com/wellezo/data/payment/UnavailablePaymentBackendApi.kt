/*
 * Backend used when no payment server is configured; unlike the stub it is not annotated for
 * injection. It reports itself unhealthy, answers verification and status reads with inactive FREE
 * results under source NONE, and throws PaymentBackendUnavailableException for creating payments,
 * cancelling and resetting test premium.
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

class UnavailablePaymentBackendApi : PaymentBackendApi {
    override suspend fun isHealthy(): Boolean = false

    override suspend fun verifyGooglePurchase(request: GoogleVerifyRequest): GoogleVerifyResponse =
        GoogleVerifyResponse(false, SubscriptionSource.NONE, null, false, false)

    override suspend fun createSbpPayment(request: SbpCreateRequest): SbpCreateResponse =
        throw PaymentBackendUnavailableException("Payment backend is not configured.")

    override suspend fun getSubscriptionStatus(
        appUserId: String,
        installationCredential: String,
    ): SubscriptionStatusResponse =
        SubscriptionStatusResponse("FREE", SubscriptionSource.NONE, null, false, false)

    override suspend fun cancelSubscription(request: CancelSubscriptionRequest) {
        throw PaymentBackendUnavailableException("Payment backend is not configured.")
    }

    override suspend fun resetTestPremium(request: DebugResetCurrentUserRequest) {
        throw PaymentBackendUnavailableException("Payment backend is not configured.")
    }
}
