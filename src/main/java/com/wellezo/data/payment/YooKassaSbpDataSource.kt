/*
 * Thin singleton wrapper around the payment backend for the YooKassa SBP flow. createPayment
 * starts a payment, openConfirmationUrl sends the user to the returned confirmation URL, and
 * fetchSubscriptionStatus checks the outcome. All backend errors pass through to the caller
 * unchanged.
 */
package com.wellezo.data.payment

import android.content.Context
import android.content.Intent
import android.net.Uri

import com.wellezo.domain.payment.backend.PaymentBackendApi
import com.wellezo.domain.payment.backend.SbpCreateRequest
import com.wellezo.domain.payment.backend.SbpCreateResponse
import com.wellezo.domain.payment.backend.SubscriptionStatusResponse

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class YooKassaSbpDataSource @Inject constructor(
    @ApplicationContext private val context: Context,
    private val paymentBackendApi: PaymentBackendApi,
) {
    suspend fun createPayment(
        appUserId: String,
        installationCredential: String,
        purchaseRequestId: String,
        receiptEmail: String,
        deviceClaim: String,
    ): SbpCreateResponse = paymentBackendApi.createSbpPayment(
        SbpCreateRequest(
            appUserId,
            installationCredential,
            purchaseRequestId,
            receiptEmail,
            "premium_monthly",
            deviceClaim,
        ),
    )

    fun openConfirmationUrl(url: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).apply {
            // The context is the application context, not an Activity, so Android requires
            // FLAG_ACTIVITY_NEW_TASK to start an activity from it.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        // Throws ActivityNotFoundException if no installed app can handle the VIEW intent for the
        // URL.
        context.startActivity(intent)
    }

    suspend fun fetchSubscriptionStatus(
        appUserId: String,
        installationCredential: String,
    ): SubscriptionStatusResponse = paymentBackendApi.getSubscriptionStatus(appUserId, installationCredential)

}
