/*
 * Enumerates the states a purchase flow can report.
 */
package com.wellezo.domain.payment

enum class PaymentPurchaseState {
    IDLE,
    LOADING,
    PENDING,
    ACTIVE,
    CANCELLED,
    EXPIRED,
    ERROR
}
