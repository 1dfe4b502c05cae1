/*
 * Decides whether a server verify response for Google Play is accepted and, if so, turns it into a
 * VerifiedSubscription; rejected responses yield null.
 */
package com.wellezo.domain.payment

import com.wellezo.domain.payment.backend.GoogleVerifyResponse

/**
 * Политика приёмки серверного ответа verify.
 */
object PaymentVerificationPolicy {

    fun acceptsGoogleVerification(response: GoogleVerifyResponse): Boolean {
        if (!response.verified || !response.active) return false
        // Responses naming any other source are rejected even when verified and active.
        if (response.provider != SubscriptionSource.GOOGLE_PLAY) return false
        // Без положительной даты окончания ответ не принимается.
        val expiresAt = response.expiresAtEpochMillis ?: return false
        return expiresAt > 0L
    }

    fun toVerifiedSubscription(response: GoogleVerifyResponse): VerifiedSubscription? {
        if (!acceptsGoogleVerification(response)) return null
        // productId is not copied, so it keeps its default null.
        return VerifiedSubscription(
            active = true,
            provider = response.provider,
            expiresAtEpochMillis = response.expiresAtEpochMillis,
            autoRenew = response.autoRenew
        )
    }
}
