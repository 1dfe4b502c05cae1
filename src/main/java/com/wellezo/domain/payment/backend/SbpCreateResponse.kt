/*
 * Reply to payment creation, pairing payment ID and status with a YooKassaCreateAction;
 * confirmationUrl may be null.
 */
package com.wellezo.domain.payment.backend

data class SbpCreateResponse(
    val paymentId: String,
    val confirmationUrl: String?,
    val status: String,
    val action: YooKassaCreateAction,
)
