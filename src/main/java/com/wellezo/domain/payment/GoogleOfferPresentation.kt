package com.wellezo.domain.payment

import java.time.Period

/**
 * Builds a Google Play offer title from the offer's formatted price and ISO-8601 billing period.
 * Returns null when the price is missing or the period cannot be parsed or is empty.
 */
object GoogleOfferPresentation {
    fun label(
        offer: PaymentOffer?,
        formatPeriod: (Period) -> String,
        formatPrice: (formattedPrice: String?, periodLabel: String) -> String,
    ): String? {
        if (offer?.provider != PaymentProvider.GOOGLE_PLAY || offer.formattedPrice.isNullOrBlank()) {
            return null
        }
        // billingPeriodLabel must be ISO-8601, e.g. "P1M". Text that cannot be parsed yields null
        // instead of throwing.
        val period = runCatching { Period.parse(offer.billingPeriodLabel) }.getOrNull() ?: return null
        // Rejects zero or negative periods such as "P0D". "P1W" parses to 7 days and passes.
        if (period.years <= 0 && period.months <= 0 && period.days <= 0) return null
        return formatPrice(offer.formattedPrice, formatPeriod(period))
    }
}
