/*
 * Builds a localized label for a payment offer by passing GoogleOfferPresentation.label a period
 * formatter and a price formatter. Each period part is a plural string, and zero parts are
 * skipped. For example, 1 year, 0 months and 3 days gives two parts, which one period_parts call
 * then joins.
 */
package com.wellezo.presentation.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext

import com.wellezo.R
import com.wellezo.domain.payment.GoogleOfferPresentation
import com.wellezo.domain.payment.PaymentOffer

@Composable
fun localizedGoogleOffer(offer: PaymentOffer?): String? {
    val configuration = LocalConfiguration.current
    // Resources come from a context built on LocalConfiguration, so the strings follow the
    // configuration that composition provides.
    val resources = LocalContext.current.createConfigurationContext(configuration).resources
    return GoogleOfferPresentation.label(
        offer = offer,
        formatPeriod = { period ->
            buildList {
                if (period.years > 0) {
                    add(resources.getQuantityString(R.plurals.billing_years, period.years, period.years))
                }
                if (period.months > 0) {
                    add(resources.getQuantityString(R.plurals.billing_months, period.months, period.months))
                }
                if (period.days > 0) {
                    add(resources.getQuantityString(R.plurals.billing_days, period.days, period.days))
                }
            }.reduce { joined, part ->
                resources.getString(R.string.period_parts, joined, part)
            }
        },
        formatPrice = { price, period ->
            resources.getString(R.string.google_offer_price_period, price, period)
        },
    )
}
