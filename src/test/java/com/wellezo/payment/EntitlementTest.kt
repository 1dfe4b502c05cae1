package com.wellezo.payment

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.provider.Settings
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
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
import com.wellezo.domain.entitlement.StartTrialResult
import com.wellezo.domain.payment.PaymentActionResult
import com.wellezo.domain.payment.PaymentProvider
import com.wellezo.domain.payment.PaymentPurchaseState
import com.wellezo.domain.payment.SubscriptionSource
import com.wellezo.domain.payment.backend.TrialBackendResponse
import com.wellezo.domain.retention.FavoriteLimitPolicy
import java.io.File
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

/** Entitlement tiers, trial start, restore and update check with the billing backend unreachable. */
@RunWith(RobolectricTestRunner::class)
class EntitlementTest {
    private val app = RuntimeEnvironment.getApplication()
    private val dataStore = PreferenceDataStoreFactory.create {
        File.createTempFile("entitlement", ".preferences_pb").apply { delete() }
    }
    private val store = EntitlementPreferencesDataStore(dataStore)
    private val backend = PaymentModule.providePaymentBackendApi()
    private val identity = DeviceTrialIdentity(app)
    private val entitlement = EntitlementRepositoryImpl(store, backend, identity)

    @Before
    fun onlineDevice() {
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "0123456789abcdef")
        // The device is online; only the billing backend is out of reach.
        val connectivity = app.getSystemService(ConnectivityManager::class.java)!!
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
    }

    @Test
    fun tiersAndFavouriteLimit() = runBlocking {
        val now = System.currentTimeMillis()
        val free = entitlement.current()
        assertEquals(EntitlementTier.FREE, free.tier)
        assertFalse(free.canAddFavorite(3))
        assertTrue(free.canAddFavorite(2))
        assertFalse(FavoriteLimitPolicy.canAddFavorite(isPremium = false, currentFavoriteCount = 3))
        assertTrue(FavoriteLimitPolicy.canAddFavorite(isPremium = true, currentFavoriteCount = 300))

        // Test-only: the store holds a server-verified trial as if the backend had answered.
        val trial = TrialBackendResponse("ACTIVE", now - 1_000, now + 3_600_000, now)
        store.applyServerTrial(trial, now, identity.claim())
        assertEquals(EntitlementTier.TRIAL, entitlement.current().tier)
        assertTrue(entitlement.current().canAddFavorite(3))
        store.applyServerTrial(trial, now, "v1:another-device")
        assertEquals(EntitlementTier.EXPIRED_TRIAL, entitlement.current().tier)
        store.applyServerTrial(TrialBackendResponse("EXPIRED", now - 9_000, now - 1_000, now), now, identity.claim())
        assertEquals(EntitlementTier.EXPIRED_TRIAL, entitlement.current().tier)

        store.setVerifiedSubscription(true, SubscriptionSource.YOOKASSA_SBP, now + 60_000)
        assertEquals(EntitlementTier.PREMIUM, entitlement.current().tier)
        store.setVerifiedSubscription(true, SubscriptionSource.YOOKASSA_SBP, now - 1)
        assertEquals(EntitlementTier.EXPIRED_TRIAL, entitlement.current().tier)
        store.setVerifiedSubscription(true, SubscriptionSource.DEBUG, null)
        assertEquals(EntitlementTier.EXPIRED_TRIAL, entitlement.current().tier)
    }

    @Test
    fun startTrialUnreachableStaysFree() = runBlocking {
        assertEquals(StartTrialResult.Unavailable, entitlement.startTrial())
        assertEquals(EntitlementTier.FREE, entitlement.current().tier)
    }

    @Test
    fun restoreAndSbpPurchaseFailUnpaid() = runBlocking {
        val payments = PaymentRepositoryImpl(
            GooglePlayBillingDataSource(app),
            YooKassaSbpDataSource(app, backend),
            backend,
            entitlement,
            PaymentPreferencesDataStore(dataStore),
            AndroidNetworkConnectivity(app),
            identity,
        )
        assertTrue(payments.restorePurchases() is PaymentActionResult.Error)
        assertEquals(PaymentPurchaseState.ERROR, payments.purchaseState.value)
        assertTrue(payments.startPurchase(null, PaymentProvider.YOOKASSA_SBP, "a@b.co") is PaymentActionResult.Error)
        assertEquals(EntitlementTier.FREE, entitlement.current().tier)
    }

    @Test
    fun updateCheckUnreachableIsSilent() = runBlocking {
        assertNull(AppUpdateChecker(AndroidNetworkConnectivity(app)).checkOncePerSession())
    }
}
