/*
 * Carries the user and installation credential for a subscription cancellation request.
 */
package com.wellezo.domain.payment.backend

data class CancelSubscriptionRequest(
    val appUserId: String,
    val installationCredential: String = "test-installation-credential"
)
