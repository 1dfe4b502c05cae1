/*
 * Sealed, so an exhaustive when over it must handle all nine cases: eight stateless objects plus
 * Error, whose kind defaults to GENERIC when only a message is given.
 */
package com.wellezo.domain.payment

/** Result of a purchase command. */
sealed interface PaymentActionResult {
    data object RequestInFlight : PaymentActionResult
    data class Error(
        val message: String,
        val kind: PaymentFailureKind = PaymentFailureKind.GENERIC,
    ) : PaymentActionResult
    data object Pending : PaymentActionResult
    data object PendingWithoutCheckout : PaymentActionResult
    data object CreateUncertain : PaymentActionResult
    data object Cancelled : PaymentActionResult
    data object Success : PaymentActionResult
    data object BackendVerificationRequired : PaymentActionResult
    data object TerminalPurchase : PaymentActionResult
}
