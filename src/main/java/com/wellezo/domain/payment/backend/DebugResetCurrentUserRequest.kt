package com.wellezo.domain.payment.backend

/**
 * DTO for resetting the current test user on the backend.
 */
data class DebugResetCurrentUserRequest(
    val appUserId: String,
    val installationCredential: String = "test-installation-credential"
)
