/*
 * Exercises entitlement tiers, the favourite limit, trial start, restore, the paywall's trial and
 * SBP purchase flow, and the update check. In all of them the payment backend is out of reach,
 * while the device reports a validated network. The entitlement and payment repositories are built
 * by hand over one temporary preferences DataStore, so each test starts from an empty store and
 * both repositories share it. Some tests write verified trial or subscription state straight into
 * the store and read the resulting tier back through the repository.
 */
package com.wellezo.payment

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.provider.Settings
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import com.wellezo.R
import com.wellezo.data.network.AndroidNetworkConnectivity
import com.wellezo.data.payment.DeviceTrialIdentity
import com.wellezo.data.payment.GooglePlayBillingDataSource
import com.wellezo.data.payment.YooKassaSbpDataSource
import com.wellezo.data.repositories.EntitlementRepositoryImpl
import com.wellezo.data.repositories.PaymentRepositoryImpl
import com.wellezo.data.storage.EntitlementPreferencesDataStore
import com.wellezo.data.storage.PaymentPreferencesDataStore
import com.wellezo.data.update.AppUpdateChecker
import com.wellezo.di.PaymentModule
import com.wellezo.domain.entitlement.EntitlementTier
import com.wellezo.domain.entitlement.PaywallReason
import com.wellezo.domain.entitlement.StartTrialResult
import com.wellezo.domain.payment.PaymentActionResult
import com.wellezo.domain.payment.PaymentPurchaseState
import com.wellezo.domain.payment.SubscriptionSource
import com.wellezo.domain.payment.backend.TrialBackendResponse
import com.wellezo.domain.premium.PremiumPaywallCoordinator
import com.wellezo.domain.premium.TrialActivationNotifier
import com.wellezo.domain.repository.SettingsRepository
import com.wellezo.domain.retention.FavoriteLimitPolicy
import com.wellezo.presentation.navigation.PaywallCoordinatorViewModel
import com.wellezo.presentation.screens.paywall.PaywallScreen
import com.wellezo.presentation.screens.paywall.PaywallViewModel_Factory
import com.wellezo.testing.ComposeTestSupport
import java.io.File
import java.lang.reflect.Proxy
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/** Entitlement tiers, paywall, trial start, SBP purchase, restore and update check with the billing backend unreachable. */
@RunWith(RobolectricTestRunner::class)
class EntitlementTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * createTempFile reserves a unique name, and delete() removes the file so that the DataStore
     * starts with no data.
     */
    private val dataStore = PreferenceDataStoreFactory.create {
        File.createTempFile("entitlement", ".preferences_pb").apply { delete() }
    }
    private val store = EntitlementPreferencesDataStore(dataStore)
    /**
     * This is the production backend client, which every test here expects to fail as unreachable.
     */
    private val backend = PaymentModule.providePaymentBackendApi()
    private val identity = DeviceTrialIdentity(app)
    private val entitlement = EntitlementRepositoryImpl(store, backend, identity)
    private val payments = PaymentRepositoryImpl(
        GooglePlayBillingDataSource(app),
        YooKassaSbpDataSource(app, backend),
        backend,
        entitlement,
        PaymentPreferencesDataStore(dataStore),
        AndroidNetworkConnectivity(app),
        identity,
    )

    @Before
    fun onlineDevice() {
        // A fixed ANDROID_ID keeps this device's trial claim the same across calls.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "0123456789abcdef")
        // The device is online; only the billing backend is out of reach.
        val connectivity = app.getSystemService(ConnectivityManager::class.java)!!
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        // With INTERNET and VALIDATED on the active network, the connectivity check reports
        // online, so failures come from the backend and not from the network check.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
    }

    @Test
    fun tiersAndFavouriteLimit() = runBlocking {
        val now = System.currentTimeMillis()
        val free = entitlement.current()
        assertEquals(EntitlementTier.FREE, free.tier)
        // The free tier holds at most three favourites: a count of 3 refuses another, while 2
        // allows it.
        assertFalse(free.canAddFavorite(3))
        assertTrue(free.canAddFavorite(2))
        assertFalse(FavoriteLimitPolicy.canAddFavorite(isPremium = false, currentFavoriteCount = 3))
        // Premium is not limited, even at 300.
        assertTrue(FavoriteLimitPolicy.canAddFavorite(isPremium = true, currentFavoriteCount = 300))

        // Test-only: the store holds a server-verified trial as if the backend had answered.
        val trial = TrialBackendResponse("ACTIVE", now - 1_000, now + 3_600_000, now)
        // A trial that started 1 s ago and ends in an hour, claimed by this device, gives TRIAL
        // and lifts the favourite limit.
        store.applyServerTrial(trial, now, identity.claim())
        assertEquals(EntitlementTier.TRIAL, entitlement.current().tier)
        assertTrue(entitlement.current().canAddFavorite(3))
        // The same trial claimed under another device's id is not honoured and reads as
        // EXPIRED_TRIAL.
        store.applyServerTrial(trial, now, "v1:another-device")
        assertEquals(EntitlementTier.EXPIRED_TRIAL, entitlement.current().tier)
        store.applyServerTrial(TrialBackendResponse("EXPIRED", now - 9_000, now - 1_000, now), now, identity.claim())
        assertEquals(EntitlementTier.EXPIRED_TRIAL, entitlement.current().tier)

        // A verified subscription with 60 s left gives PREMIUM.
        store.setVerifiedSubscription(true, SubscriptionSource.YOOKASSA_SBP, now + 60_000)
        assertEquals(EntitlementTier.PREMIUM, entitlement.current().tier)
        // The subscription expired 1 ms ago, so the tier falls to EXPIRED_TRIAL, not FREE, because
        // an expired trial was stored before.
        store.setVerifiedSubscription(true, SubscriptionSource.YOOKASSA_SBP, now - 1)
        assertEquals(EntitlementTier.EXPIRED_TRIAL, entitlement.current().tier)
        // A DEBUG source with no expiry does not give PREMIUM here.
        store.setVerifiedSubscription(true, SubscriptionSource.DEBUG, null)
        assertEquals(EntitlementTier.EXPIRED_TRIAL, entitlement.current().tier)
    }

    @Test
    fun startTrialUnreachableStaysFree() = runBlocking {
        // With the backend unreachable, startTrial reports Unavailable and leaves the tier FREE.
        assertEquals(StartTrialResult.Unavailable, entitlement.startTrial())
        assertEquals(EntitlementTier.FREE, entitlement.current().tier)
    }

    @Test
    fun restoreFails() = runBlocking {
        // A failed restore also leaves the exposed purchase state at ERROR.
        assertTrue(payments.restorePurchases() is PaymentActionResult.Error)
        assertEquals(PaymentPurchaseState.ERROR, payments.purchaseState.value)
    }

    @Test
    fun paywallWithReasonTrialAndSbpPurchase() {
        val coordinator = PremiumPaywallCoordinator()
        val navigation = PaywallCoordinatorViewModel(coordinator)
        // The request is made before any paywall exists, and the navigation model exposes it with
        // its reason.
        coordinator.request(PaywallReason.FAVORITE_LIMIT)
        assertEquals(PaywallReason.FAVORITE_LIMIT, navigation.requests.value?.reason)
        // A proxy in which every call throws, so the test fails if the paywall touches settings at
        // any point in this flow.
        val settings = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(SettingsRepository::class.java)) { _, _, _ ->
            error("no trial starts here")
        } as SettingsRepository
        // The generated factory's newInstance builds the ViewModel without dependency injection,
        // passing each dependency by hand.
        val viewModel = PaywallViewModel_Factory.newInstance(
            app, entitlement, settings, coordinator, TrialActivationNotifier(), payments,
            AndroidNetworkConnectivity(app), PaymentPreferencesDataStore(dataStore),
        )
        var closed = false
        ComposeTestSupport.setContent { PaywallScreen(onClose = { closed = true }, viewModel = viewModel) }
        assertEquals(PaywallReason.FAVORITE_LIMIT, viewModel.uiState.value.reason)
        assertTrue(ComposeTestSupport.hasText(app.getString(R.string.paywall_hero_title)))

        ComposeTestSupport.click(app.getString(R.string.paywall_cta_trial))
        awaitText(app.getString(R.string.trial_unavailable))
        assertEquals(EntitlementTier.FREE, runBlocking { entitlement.current().tier })
        // The next event waits for the snackbar to go (its timer runs in real time).
        await { !ComposeTestSupport.hasText(app.getString(R.string.trial_unavailable)) }

        ComposeTestSupport.click(app.getString(R.string.paywall_cta_purchase))
        awaitText(app.getString(R.string.paywall_payment_method_sbp))
        ComposeTestSupport.click(app.getString(R.string.paywall_payment_method_sbp))
        awaitText(app.getString(R.string.paywall_receipt_email_title))
        // An invalid address keeps the email step open and shows the invalid message.
        ComposeTestSupport.input(app.getString(R.string.paywall_receipt_email_label), "not-an-email")
        ComposeTestSupport.click(app.getString(R.string.paywall_receipt_email_continue))
        assertTrue(ComposeTestSupport.hasText(app.getString(R.string.paywall_receipt_email_invalid)))
        // The surrounding spaces are expected to pass validation, so the flow reaches the backend
        // and ends in a server error.
        ComposeTestSupport.input(app.getString(R.string.paywall_receipt_email_label), " a@b.co ")
        ComposeTestSupport.click(app.getString(R.string.paywall_receipt_email_continue))
        awaitText(app.getString(R.string.error_payment_server))
        assertEquals(EntitlementTier.FREE, runBlocking { entitlement.current().tier })
        // onClose never fires, because no path here succeeds.
        assertFalse(closed)
    }

    /** Backend calls and snackbar timers run off the main thread: idle the UI until [done]. */
    private fun await(done: () -> Boolean) {
        // Up to 600 rounds with a 50 ms sleep each, so at least 30 s in total. On timeout it
        // returns silently and leaves the failure to the caller's next check.
        repeat(600) {
            if (done()) return
            Thread.sleep(50)
            ComposeTestSupport.idle(100)
        }
    }

    private fun awaitText(text: String) {
        await { ComposeTestSupport.hasText(text) }
        ComposeTestSupport.find(text)
    }

    @Test
    fun updateCheckUnreachableIsSilent() = runBlocking {
        // With the server unreachable, the check is expected to return null and not throw.
        assertNull(AppUpdateChecker(AndroidNetworkConnectivity(app)).checkOncePerSession())
    }
}
