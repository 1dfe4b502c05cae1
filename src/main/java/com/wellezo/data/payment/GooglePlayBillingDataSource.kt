/*
 * Wraps Google Play Billing for the single subscription product "premium_monthly". It connects the
 * client, finds the base-plan offer, launches the purchase flow, and lists and acknowledges
 * subscriptions. Each callback-based client call becomes a suspend function through
 * suspendCancellableCoroutine. queryPremiumOffer fills the product and token caches that
 * launchPurchase reads, and launchPurchase parks a callback in purchaseContinuation that
 * onPurchasesUpdated later resolves. The mutex guards only connection setup; the cached fields are
 * read and written without it.
 */
package com.wellezo.data.payment

import android.app.Activity
import android.content.Context
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.wellezo.domain.payment.PaymentOffer
import com.wellezo.domain.payment.PaymentProvider
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import timber.log.Timber

/**
 * The singleton scope gives one shared client, one pair of caches and one purchase callback slot
 * within the Hilt component.
 */
@Singleton
class GooglePlayBillingDataSource @Inject constructor(
    @ApplicationContext private val context: Context,
) : PurchasesUpdatedListener {
    private val mutex = Mutex()
    /**
     * The channel is conflated, so a burst of purchase updates collapses into one pending signal
     * and trySend never suspends.
     */
    private val changes = Channel<Unit>(Channel.CONFLATED)
    val purchaseChanges: ReceiveChannel<Unit> = changes

    private var billingClient: BillingClient? = null
    /**
     * Cleared at the start of each queryPremiumOffer. This may end up set while cachedOfferToken
     * stays null, when no base plan matches.
     */
    private var cachedProductDetails: ProductDetails? = null
    private var cachedOfferToken: String? = null
    /**
     * Set by launchPurchase and cleared when the flow resolves, when the waiting call is
     * cancelled, or when the launch fails.
     */
    private var purchaseContinuation: ((GoogleBillingPurchaseEvent) -> Unit)? = null

    /**
     * A ready client is reused at once; otherwise a new one is built and setup is awaited for up
     * to 15 seconds. A timeout or a non-OK setup code gives false.
     */
    suspend fun ensureConnected(): Boolean = mutex.withLock {
        val existing = billingClient
        if (existing?.isReady == true) return@withLock true
        existing?.endConnection()
        val client = BillingClient.newBuilder(context)
            .setListener(this)
            .enablePendingPurchases(
                PendingPurchasesParams.newBuilder().enableOneTimeProducts().build(),
            )
            .enableAutoServiceReconnection()
            .build()
        billingClient = client
        // On timeout, withTimeoutOrNull cancels the wait. invokeOnCancellation then ends the new
        // client, and the elvis turns the null into false.
        withTimeoutOrNull(15_000) {
            suspendCancellableCoroutine { cont ->
                cont.invokeOnCancellation { client.endConnection() }
                client.startConnection(object : BillingClientStateListener {
                    override fun onBillingSetupFinished(result: BillingResult) {
                        // The isActive check stops a late setup callback from resuming a wait that
                        // the timeout already cancelled.
                        if (cont.isActive) cont.resume(result.responseCode == BillingClient.BillingResponseCode.OK)
                    }

                    // The disconnect is only logged, because readiness is checked again by the
                    // next ensureConnected call.
                    override fun onBillingServiceDisconnected() {
                        Timber.w("Google Play Billing disconnected")
                    }
                })
            }
        } ?: false
    }

    suspend fun queryPremiumOffer(): PaymentOffer? = withContext(Dispatchers.IO) {
        // Clearing both caches first means a failed lookup leaves no stale details or token for
        // launchPurchase.
        cachedProductDetails = null
        cachedOfferToken = null
        if (!ensureConnected()) return@withContext null
        val client = billingClient ?: return@withContext null
        val params = QueryProductDetailsParams.newBuilder().setProductList(
            listOf(
                QueryProductDetailsParams.Product.newBuilder()
                    .setProductId("premium_monthly")
                    .setProductType(BillingClient.ProductType.SUBS)
                    .build(),
            ),
        ).build()
        // A non-OK response becomes an empty list, so a failed query makes this function return
        // null rather than throw.
        val result = suspendCancellableCoroutine { cont ->
            client.queryProductDetailsAsync(params) { billingResult, productResult ->
                if (cont.isActive) {
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        cont.resume(productResult.productDetailsList)
                    } else {
                        cont.resume(emptyList())
                    }
                }
            }
        }
        val product = result.firstOrNull() ?: return@withContext null
        // Details are cached before the offer search. If no plan matches, launchPurchase still
        // finds details but reports "Subscription offer unavailable".
        cachedProductDetails = product
        // Base plan only: no offer id and a single infinitely recurring pricing phase
        val offer = product.subscriptionOfferDetails
            ?.firstOrNull {
                // For example, a plan with a free-trial phase and then a recurring phase has two
                // phases and is skipped, and any offer with an offerId is skipped too.
                it.offerId == null &&
                    it.pricingPhases.pricingPhaseList.size == 1 &&
                    it.pricingPhases.pricingPhaseList.single().recurrenceMode == ProductDetails.RecurrenceMode.INFINITE_RECURRING
            } ?: return@withContext null
        cachedOfferToken = offer.offerToken
        // single() cannot throw here, because the filter above required exactly one phase.
        val phase = offer.pricingPhases.pricingPhaseList.single()
        PaymentOffer(
            productId = product.productId,
            formattedPrice = phase.formattedPrice,
            billingPeriodLabel = phase.billingPeriod,
            provider = PaymentProvider.GOOGLE_PLAY,
        )
    }

    /**
     * The call suspends until onPurchasesUpdated delivers an event or the flow fails to launch. No
     * time limit applies to the user's purchase itself.
     */
    suspend fun launchPurchase(activity: Activity): GoogleBillingPurchaseEvent {
        if (!ensureConnected()) return GoogleBillingPurchaseEvent.Error("Billing service unavailable")
        val product = cachedProductDetails ?: run {
            // The timeout result is discarded and the cache is read afterwards, so a timed-out or
            // failed query yields "Product details unavailable".
            withTimeoutOrNull(20_000) { queryPremiumOffer() }
            cachedProductDetails
        } ?: return GoogleBillingPurchaseEvent.Error("Product details unavailable")
        val token = cachedOfferToken ?: return GoogleBillingPurchaseEvent.Error("Subscription offer unavailable")
        val params = BillingFlowParams.newBuilder().setProductDetailsParamsList(
            listOf(
                BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(product)
                    .setOfferToken(token)
                    .build(),
            ),
        ).build()

        // The callback resumes at most once and then empties the slot, so later updates with no
        // launch waiting only signal the channel.
        return suspendCancellableCoroutine { cont ->
            val callback = { event: GoogleBillingPurchaseEvent ->
                if (cont.isActive) cont.resume(event)
                purchaseContinuation = null
            }
            purchaseContinuation = callback
            // The slot is cleared only if it still holds this callback, so a newer launch's
            // callback is left in place.
            cont.invokeOnCancellation { if (purchaseContinuation === callback) purchaseContinuation = null }
            val result = billingClient?.launchBillingFlow(activity, params)
            // A failed launch produces no purchase update, so the call must resume here. It uses
            // the client's debug message, or a fixed text when no client exists.
            if (result == null || result.responseCode != BillingClient.BillingResponseCode.OK) {
                purchaseContinuation = null
                if (cont.isActive) {
                    cont.resume(
                        GoogleBillingPurchaseEvent.Error(
                            result?.debugMessage ?: "Unable to launch billing flow",
                        ),
                    )
                }
            }
        }
    }

    /**
     * This throws IllegalStateException when billing is unavailable or the query is not OK,
     * whereas queryPremiumOffer returns null on failure.
     */
    suspend fun queryActiveSubscriptions(): List<Purchase> = withContext(Dispatchers.IO) {
        if (!ensureConnected()) error("Billing unavailable")
        val client = requireNotNull(billingClient)
        suspendCancellableCoroutine { cont ->
            client.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder()
                    .setProductType(BillingClient.ProductType.SUBS)
                    .build(),
            ) { result, purchases ->
                if (cont.isActive) {
                    if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                        cont.resume(purchases)
                    } else {
                        cont.resumeWithException(IllegalStateException("Google purchase query unavailable"))
                    }
                }
            }
        }
    }

    suspend fun acknowledgeIfNeeded(purchase: Purchase): Boolean {
        // An already-acknowledged purchase counts as success without a call to the client.
        if (purchase.isAcknowledged) return true
        // This skips ensureConnected, so it returns false if no client has been created yet. Only
        // an OK response gives true.
        val client = billingClient ?: return false
        val params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
        return suspendCancellableCoroutine { cont ->
            client.acknowledgePurchase(params) { result ->
                if (cont.isActive) cont.resume(result.responseCode == BillingClient.BillingResponseCode.OK)
            }
        }
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        // Every OK update signals the channel, including purchases made outside launchPurchase,
        // and this happens even when no callback waits.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) changes.trySend(Unit)
        val callback = purchaseContinuation ?: return
        // For other codes, a blank debug message falls back to the code itself; for example, code
        // 6 with an empty message gives "Billing error 6".
        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                // Only a purchase that lists "premium_monthly" counts. A null list or a list
                // without it gives "Empty purchase list".
                val purchase = purchases?.firstOrNull { it.products.contains("premium_monthly") }
                when {
                    purchase == null -> callback(GoogleBillingPurchaseEvent.Error("Empty purchase list"))
                    purchase.purchaseState == Purchase.PurchaseState.PENDING ->
                        callback(GoogleBillingPurchaseEvent.Pending)
                    purchase.purchaseState == Purchase.PurchaseState.PURCHASED ->
                        callback(GoogleBillingPurchaseEvent.Purchased(purchase))
                    else -> callback(GoogleBillingPurchaseEvent.Error("Unexpected purchase state"))
                }
            }
            BillingClient.BillingResponseCode.USER_CANCELED ->
                callback(GoogleBillingPurchaseEvent.Cancelled)
            else -> callback(
                GoogleBillingPurchaseEvent.Error(
                    billingResult.debugMessage.ifBlank { "Billing error ${billingResult.responseCode}" },
                ),
            )
        }
    }
}
