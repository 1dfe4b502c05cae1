/*
 * Paid purchases count as configured only when a paid provider is available and the backend URL
 * passes the build-dependent URL policy.
 */
package com.wellezo.domain.payment

object PaidPurchaseAvailability {
    fun isConfigured(
        backendUrl: String,
        isDebugBuild: Boolean,
        configuredProviders: String,
    ): Boolean {
        val hasPaidProvider = PaymentProviderResolver
            .availableProviders(
                configuredProviders = configuredProviders,
                debugOverride = null,
                applyDebugOverride = false,
            )
            .any { it == PaymentProvider.YOOKASSA_SBP || it == PaymentProvider.GOOGLE_PLAY }
        // The URL is checked only after a paid provider is found; without one the result is false
        // whatever the URL.
        if (!hasPaidProvider) return false
        return PaymentBackendUrlPolicy
            .isAllowed(backendUrl, isDebugBuild)
    }
}
