/*
 * Keeps Google Play purchases reconciled for Google-billed builds by sending every trigger into
 * one conflated channel, which a single consumer coroutine drains one reconciliation at a time.
 * Triggers come from billing purchase changes, a timer set near the verified subscription expiry,
 * and a foreground tick every five minutes. onForeground starts the forwarder and consumer once,
 * then the expiry and foreground jobs. onBackground cancels only those last two, so purchase
 * changes keep triggering reconciliation.
 */
package com.wellezo.data.payment

import android.os.SystemClock
import com.wellezo.BuildConfig
import com.wellezo.data.storage.EntitlementPreferencesDataStore
import com.wellezo.domain.payment.PaymentActionResult
import com.wellezo.domain.payment.StoreDistribution
import com.wellezo.domain.payment.SubscriptionSource
import com.wellezo.domain.repository.PaymentRepository
import java.util.concurrent.CancellationException
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.first

/**
 * Five minutes (300,000 ms) between periodic foreground reconciliations.
 */
internal const val PURCHASE_RECONCILIATION_INTERVAL_MILLIS: Long = 5 * 60 * 1000

/**
 * Reconciliation is requested this long (30,000 ms) before the verified expiry time.
 */
internal const val PURCHASE_EXPIRY_SAFETY_BUFFER_MILLIS: Long = 30 * 1000

internal const val MIN_PURCHASE_EXPIRY_DELAY_MILLIS: Long = PURCHASE_EXPIRY_SAFETY_BUFFER_MILLIS

private const val FOREGROUND_RECHECK_MIN_INTERVAL_MILLIS: Long = 60 * 1000

/**
 * Requests Google Play purchase reconciliation on purchase changes, near
 * subscription expiry and periodically while the app is in the foreground.
 *
 * Foreground rechecks are throttled to at most one per minute.
 */
@Singleton
class GoogleBillingLifecycle @Inject constructor(
    private val payments : PaymentRepository,
    private val billing : GooglePlayBillingDataSource,
    private val entitlementPreferences: EntitlementPreferencesDataStore,
    private val scope : CoroutineScope,
) {
    /**
     * Conflated, so triggers arriving while a reconciliation runs collapse into one pending run
     * instead of queueing.
     */
    private val requests = Channel<Unit>(Channel.CONFLATED)

    private var foregroundJob : Job? = null
    private var expiryJob: Job? = null
    /**
     * Set without synchronization, so the two lifetime coroutines assume onForeground is called
     * from one thread.
     */
    private var started = false
    // `Long.MIN_VALUE` marks that no foreground check has happened yet.
    private var lastForegroundCheck : Long = Long.MIN_VALUE

    fun onForeground() {
        if (!StoreDistribution.usesGoogleBilling(BuildConfig.DISTRIBUTION_STORE)) return

        if (!started) {
            started = true
            scope.launch {
                // Runs for the lifetime of scope and is not cancelled by onBackground.
                for (ignored in billing.purchaseChanges) {
                    requests.trySend(Unit)
                }
            }
            scope.launch {
                for (ignored in requests) {
                    try {
                        val result = payments.reconcileGooglePurchases()
                        // While a purchase request is in flight, wait for it
                        // to finish and then reconcile again.
                        if (result == PaymentActionResult.RequestInFlight) {
                            // Suspends until the in-flight flag turns false; the second
                            // reconcile's result is not checked again.
                            payments.purchaseRequestInFlight.first { inFlight -> !inFlight }
                            payments.reconcileGooglePurchases()
                        }
                    } catch (error: CancellationException) {
                        throw error
                    } catch (error: Exception) {
                        // Errors are ignored so later requests are still served.
                    }
                }
            }
        }

        // Stops repeated onForeground calls without an onBackground from starting duplicate expiry
        // and tick jobs.
        if (foregroundJob?.isActive == true) return

        expiryJob = scope.launch {
            // collectLatest cancels a pending delay whenever the state changes, so the timer
            // always tracks the newest expiry.
            entitlementPreferences.state.collectLatest { state ->
                val expiresAt = state.verifiedExpiresAtEpochMillis ?: return@collectLatest
                if (
                    state.verifiedSubscriptionSource != SubscriptionSource.GOOGLE_PLAY ||
                    !state.verifiedSubscriptionActive
                ) return@collectLatest
                // Example: expiry 10 minutes away gives 600,000 − 30,000 = 570,000 ms; an expiry
                // already past or within 30 s gives a negative value, which is raised to 30,000
                // ms.
                val delayUntilExpiry = (expiresAt - System.currentTimeMillis() - PURCHASE_EXPIRY_SAFETY_BUFFER_MILLIS)
                    .coerceAtLeast(MIN_PURCHASE_EXPIRY_DELAY_MILLIS)
                delay(delayUntilExpiry)
                requests.trySend(Unit)
                // Request once more a minute later.
                delay(60_000)
                requests.trySend(Unit)
            }
        }

        foregroundJob = scope.launch {
            // elapsedRealtime is monotonic, so wall-clock changes cannot defeat the throttle.
            val nowElapsed = SystemClock.elapsedRealtime()
            // Example: last check at 70 s and now 100 s gives 30 s < 60 s, so no immediate
            // request; the periodic loop still runs.
            if (lastForegroundCheck == Long.MIN_VALUE ||
                nowElapsed - lastForegroundCheck >= FOREGROUND_RECHECK_MIN_INTERVAL_MILLIS
            ) {
                lastForegroundCheck = nowElapsed
                requests.trySend(Unit)
            }
            while (isActive) {
                // Periodic reconciliation for as long as the app stays in the
                // foreground.
                delay(PURCHASE_RECONCILIATION_INTERVAL_MILLIS)
                // Recording the tick time stops a quick background/foreground cycle right after a
                // tick from requesting again.
                lastForegroundCheck = SystemClock.elapsedRealtime()
                requests.trySend(Unit)
            }
        }
    }

    /**
     * The forwarder and consumer keep running, and started stays true, so they are never launched
     * twice.
     */
    fun onBackground() {
        foregroundJob?.cancel()
        foregroundJob = null
        expiryJob?.cancel()
        expiryJob = null
    }
}
