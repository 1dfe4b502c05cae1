package com.wellezo.domain.payment.backend

/**
 * Request DTO for Google Play purchase verification on the backend.
 */
data class GoogleVerifyRequest(
    val purchaseToken: String,
    val productId: String,
    val appUserId: String,
    val installationCredential: String
)
