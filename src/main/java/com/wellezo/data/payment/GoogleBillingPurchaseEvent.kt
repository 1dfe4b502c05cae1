/*
 * Sealed set of outcomes a Google Billing purchase flow can report: a purchase, pending,
 * cancelled, or an error message.
 */
package com.wellezo.data.payment

import com.android.billingclient.api.Purchase

sealed interface GoogleBillingPurchaseEvent {
    data class Purchased(val purchase: Purchase) : GoogleBillingPurchaseEvent
    data object Pending : GoogleBillingPurchaseEvent
    data object Cancelled : GoogleBillingPurchaseEvent
    data class Error(val message: String) : GoogleBillingPurchaseEvent
}
