/*
 * Holds a YooKassa purchase in progress: request id, start time, provider and receipt email.
 */
package com.wellezo.data.storage

import com.wellezo.domain.payment.PaymentProvider

data class PendingYooKassaPurchase(
    val purchaseRequestId: String,
    val startedAtEpochMillis: Long,
    val provider: PaymentProvider,
    val receiptEmail: String
)
