package com.wellezo.domain.payment

/** Источник проекции подписки. */
enum class SubscriptionSource {
    NONE,
    TRIAL,
    /**
     * The only source PaymentVerificationPolicy accepts in a Google verify response.
     */
    GOOGLE_PLAY,
    YOOKASSA_SBP,
    DEBUG
}
