/*
 * Chooses payment providers: a permitted debug override always wins, otherwise a production
 * default or a comma-separated configuration string decides.
 */
package com.wellezo.domain.payment

object PaymentProviderResolver {

    /**
     * The DEBUG override takes priority if it is allowed; otherwise productionDefault is used.
     */
    fun resolve(
        debugOverride: PaymentProvider?,
        applyDebugOverride: Boolean,
        productionDefault: PaymentProvider = PaymentProvider.YOOKASSA_SBP
    ): PaymentProvider {
        if (applyDebugOverride && debugOverride != null) return debugOverride
        return productionDefault
    }

    /**
     * Returns a provider only when exactly one is available; an empty or longer list gives null.
     */
    fun providerForDirectPurchase(
        providers: List<PaymentProvider>
    ): PaymentProvider? = providers.singleOrNull()

    fun availableProviders(
        configuredProviders: String,
        debugOverride: PaymentProvider?,
        applyDebugOverride: Boolean
    ): List<PaymentProvider> {
        if (applyDebugOverride && debugOverride != null) {
            return listOf(debugOverride)
        }
        // Override allowed but unset: every provider is offered.
        if (applyDebugOverride) {
            return PaymentProvider.entries
        }
        // Unknown or blank names are dropped and duplicates removed, so "
        // GOOGLE_PLAY,foo,GOOGLE_PLAY" gives [GOOGLE_PLAY]; with nothing valid the result falls
        // back to YOOKASSA_SBP.
        val parsed = configuredProviders
            .split(',')
            .mapNotNull { value -> runCatching { PaymentProvider.valueOf(value.trim()) }.getOrNull() }
            .distinct()
        return parsed.ifEmpty { listOf(PaymentProvider.YOOKASSA_SBP) }
    }
}
