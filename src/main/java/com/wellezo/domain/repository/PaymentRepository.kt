/*
 * Declares the payment contract. It exposes the available and active providers, the current offer,
 * the last error, the purchase state and whether a purchase request is in flight as StateFlows. It
 * also provides calls to refresh providers and offers, start, restore or reconcile purchases, sync
 * entitlement from the backend, and override the provider for debugging. A pending YooKassa
 * purchase can be reconciled, optionally resuming checkout, or abandoned.
 */
package com.wellezo.domain.repository

import android.app.Activity
import com.wellezo.domain.payment.PaymentActionResult
import com.wellezo.domain.payment.PaymentOffer
import com.wellezo.domain.payment.PaymentProvider
import com.wellezo.domain.payment.PaymentPurchaseState
import com.wellezo.domain.payment.SubscriptionSource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

interface PaymentRepository {
    val availableProviders: StateFlow<List<PaymentProvider>>
    val activeProvider: StateFlow<PaymentProvider>
    val currentOffer: StateFlow<PaymentOffer?>
    val lastError: StateFlow<String?>
    val purchaseState: StateFlow<PaymentPurchaseState>
    val purchaseRequestInFlight: StateFlow<Boolean>
    val subscriptionSource: Flow<SubscriptionSource?>

    fun debugProviderOverride(): Flow<PaymentProvider?>

    suspend fun refreshProvider()

    suspend fun refreshOffer()

    /**
     * activity is nullable, so a purchase can be requested without an Activity; receiptEmail
     * defaults to null.
     */
    suspend fun startPurchase(
        activity: Activity?,
        provider: PaymentProvider,
        receiptEmail: String? = null,
    ): PaymentActionResult

    /**
     * The nullable result lets an implementation report no outcome, so callers must handle null as
     * well as a PaymentActionResult.
     */
    suspend fun reconcilePendingYooKassaPurchase(resumeCheckout: Boolean): PaymentActionResult?

    suspend fun abandonPendingYooKassaPurchase()

    suspend fun restorePurchases(): PaymentActionResult

    suspend fun syncEntitlementFromBackend(): PaymentActionResult

    /**
     * The default reports Success without doing any work, so implementations that don't handle
     * Google purchases need not override it.
     */
    suspend fun reconcileGooglePurchases(): PaymentActionResult = PaymentActionResult.Success

    suspend fun setDebugProviderOverride(provider: PaymentProvider?)

    suspend fun resetTestPremium(): PaymentActionResult
}
