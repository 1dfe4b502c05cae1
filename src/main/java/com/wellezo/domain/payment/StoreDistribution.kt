/*
 * Maps a store identifier to billing behaviour and providers; matching is exact and
 * case-sensitive, so unknown stores get no providers.
 */
package com.wellezo.domain.payment

object StoreDistribution {

    fun usesGoogleBilling(store: String): Boolean = store == "googlePlay"

    fun allowsExternalUpdates(store: String): Boolean = store == "rustore"

    fun providers(store: String): List<PaymentProvider> = when (store) {
        "googlePlay" -> listOf(PaymentProvider.GOOGLE_PLAY)
        "rustore" -> listOf(PaymentProvider.YOOKASSA_SBP)
        else -> emptyList()
    }
}
