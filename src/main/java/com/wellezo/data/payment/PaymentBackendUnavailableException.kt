/*
 * Payment failure raised by the backend clients; the failure kind is SERVER_ERROR unless the
 * caller passes another.
 */
package com.wellezo.data.payment

import com.wellezo.domain.payment.PaymentFailureException
import com.wellezo.domain.payment.PaymentFailureKind

class PaymentBackendUnavailableException(
    message: String,
    cause: Throwable? = null,
    kind: PaymentFailureKind = PaymentFailureKind.SERVER_ERROR,
) : PaymentFailureException(kind = kind, message = message, cause = cause)
