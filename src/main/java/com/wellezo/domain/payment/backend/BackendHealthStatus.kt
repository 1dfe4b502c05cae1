/*
 * Carries a backend connectivity flag plus an optional diagnostic message.
 */
package com.wellezo.domain.payment.backend

data class BackendHealthStatus(
    val isConnected: Boolean,
    val diagnosticMessage: String? = null
)
