package com.wellezo.domain.premium

/**
 * The same price is shown to entitled and non-entitled users.
 */
object PremiumCatalog {
    /** Displayed monthly subscription price, in rubles. */
    const val DISPLAY_MONTHLY_RUB = 199
}
