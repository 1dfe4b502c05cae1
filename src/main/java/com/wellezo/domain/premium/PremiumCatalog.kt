package com.wellezo.domain.premium

/**
 * The same price is shown to entitled and non-entitled users.
 */
object PremiumCatalog {
    /** Отображаемая цена подписки в месяц, в рублях. */
    const val DISPLAY_MONTHLY_RUB = 199
}
