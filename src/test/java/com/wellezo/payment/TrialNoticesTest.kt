/*
 * Drives the trial notification scheduler through a warning and then an expiry, feeding the
 * entitlement store verified trial responses directly. Each reconcile() returns the next boundary
 * time or null, posts the notice for the current state, and arms or clears an alarm aimed at
 * TrialBoundaryReceiver. The test reads all of this back from the shadow NotificationManager and
 * AlarmManager.
 */
package com.wellezo.payment

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.provider.Settings
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import com.wellezo.R
import com.wellezo.data.payment.DeviceTrialIdentity
import com.wellezo.data.repositories.EntitlementRepositoryImpl
import com.wellezo.data.storage.EntitlementPreferencesDataStore
import com.wellezo.data.storage.TrialBoundaryReceiver
import com.wellezo.data.storage.TrialNotificationScheduler
import com.wellezo.di.PaymentModule
import com.wellezo.domain.payment.backend.TrialBackendResponse
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Trial warning and expiry notices with their boundary alarm. */
@RunWith(RobolectricTestRunner::class)
class TrialNoticesTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * One hour in milliseconds, 3,600,000.
     */
    private val hour = 3_600_000L

    @Test
    fun warningThenExpiry() = runBlocking {
        // A fixed ANDROID_ID keeps identity.claim() the same for both trial responses.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "0123456789abcdef")
        val store = EntitlementPreferencesDataStore(
            PreferenceDataStoreFactory.create { File.createTempFile("notices", ".preferences_pb").apply { delete() } },
        )
        val identity = DeviceTrialIdentity(app)
        val scheduler = TrialNotificationScheduler(
            app,
            EntitlementRepositoryImpl(store, PaymentModule.providePaymentBackendApi(), identity),
            CoroutineScope(Dispatchers.Default),
        )
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
        // Collects the titles of all posted notifications, so a replaced notice shows up as a
        // changed list.
        fun shownTitles() = notifications.allNotifications.map { it.extras.getString(Notification.EXTRA_TITLE) }
        val now = System.currentTimeMillis()

        // Test-only: the store holds a server-verified trial for this device that ends in 12 h.
        store.applyServerTrial(TrialBackendResponse("ACTIVE", now - 60 * hour, now + 12 * hour, now), now, identity.claim())
        // With 12 h left, reconcile returns the trial's end and posts only the warning.
        assertEquals(now + 12 * hour, scheduler.reconcile())
        assertEquals(listOf(app.getString(R.string.trial_warning_title)), shownTitles())
        val alarm = alarms.nextScheduledAlarm!!
        assertEquals(now + 12 * hour, alarm.triggerAtTime)
        // The alarm's PendingIntent targets TrialBoundaryReceiver.
        assertEquals(TrialBoundaryReceiver::class.java.name, shadowOf(alarm.operation).savedIntent.component?.className)

        // The trial is now expired, ending exactly at now.
        store.applyServerTrial(TrialBackendResponse("EXPIRED", now - 72 * hour, now, now), now, identity.claim())
        assertNull(scheduler.reconcile())
        // Only the expiry title remains, so the warning was replaced and not added to.
        assertEquals(listOf(app.getString(R.string.trial_expired_title)), shownTitles())
        // Once the trial has ended, no boundary alarm stays armed.
        assertNull(alarms.nextScheduledAlarm)
    }
}
