package com.wellezo.data.repositories

import com.wellezo.domain.payment.PaymentProvider
import com.wellezo.domain.payment.PaymentPurchaseState

/**
 * Only a persisted pending purchase yields PENDING; otherwise IDLE.
 */
internal fun pendingPurchaseState(hasPersistedPending: Boolean): PaymentPurchaseState =
    if (hasPersistedPending) {
        PaymentPurchaseState.PENDING
    } else {
        PaymentPurchaseState.IDLE
    }

/**
 * An empty provider list means Play Billing is never queried.
 */
internal fun shouldQueryGooglePlayBilling(availableProviders: List<PaymentProvider>): Boolean =
    PaymentProvider.GOOGLE_PLAY in availableProviders

/**
 * Provider restore runs only when the backend reports no active entitlement.
 */
internal fun shouldRunProviderSpecificRestore(backendEntitlementActive: Boolean): Boolean =
    !backendEntitlementActive
