package com.wellezo.domain.payment

/** Source of the subscription projection. */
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
