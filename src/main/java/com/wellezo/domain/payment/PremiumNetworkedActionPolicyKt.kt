/*
 * Maps lost connectivity to a NO_NETWORK payment error, and returns null when the connection is
 * usable.
 */
@file:JvmName("PremiumNetworkedActionPolicyKt")

package com.wellezo.domain.payment

fun offlinePaymentResult(hasUsableInternet: Boolean): PaymentActionResult.Error? =
    if (hasUsableInternet) {
        null
    } else {
        PaymentActionResult.Error(
            message = "NO_NETWORK",
            kind = PaymentFailureKind.NO_NETWORK
        )
    }
