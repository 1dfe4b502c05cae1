/*
 * Request body for creating an SBP payment; only the user ID, receipt email and device claim lack
 * defaults.
 */
package com.wellezo.domain.payment.backend

data class SbpCreateRequest(
    val appUserId: String,
    val installationCredential: String = "test-installation-credential",
    val purchaseRequestId: String = "00000000-0000-0000-0000-000000000000",
    val receiptEmail: String,
    val productId: String = "premium_monthly",
    val deviceClaim: String,
)
