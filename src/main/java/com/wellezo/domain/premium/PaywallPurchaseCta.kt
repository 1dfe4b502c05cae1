package com.wellezo.domain.premium

/** Акцент кнопки покупки на paywall. */
enum class PaywallPurchaseCta {
    /** Premium активен — кнопка покупки не нужна. */
    NONE,
    /** Пробник доступен — основной CTA пробника, покупка вторичная. */
    SECONDARY_PURCHASE,
    /** Пробник недоступен — основная покупка. */
    PRIMARY_PURCHASE,
    /** Платные покупки недоступны. */
    COMING_SOON,
}
