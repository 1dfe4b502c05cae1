/*
 * Thrown when a receipt email differs from the persisted pending YooKassa purchase's email.
 */
package com.wellezo.data.storage

internal class PendingYooKassaReceiptEmailConflictException :
    IllegalStateException("Receipt email does not match the persisted YooKassa purchase")
