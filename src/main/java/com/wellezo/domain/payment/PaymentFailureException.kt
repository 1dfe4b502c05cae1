package com.wellezo.domain.payment

/** Failure carrying an explicit kind instead of relying on message text. */
open class PaymentFailureException(
    val kind: PaymentFailureKind,
    message: String,
    cause: Throwable? = null,
) : Exception(message, cause)
