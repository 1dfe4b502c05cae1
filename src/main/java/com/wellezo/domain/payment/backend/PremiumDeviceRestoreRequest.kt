/*
 * Carries user, installation credential and device claim for restoring a paid subscription.
 */
package com.wellezo.domain.payment.backend

data class PremiumDeviceRestoreRequest(
    val appUserId: String,
    val installationCredential: String,
    val deviceClaim: String
)
