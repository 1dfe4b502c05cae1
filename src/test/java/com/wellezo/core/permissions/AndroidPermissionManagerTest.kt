/*
 * Runs under Robolectric to check two things: that AndroidPermissionManager reports each
 * permission step from the system state before and after the shadows grant it, and that its
 * intents point at this package. It also checks that BatteryLevelReader derives a percent from the
 * battery broadcast.
 */
package com.wellezo.core.permissions

import android.Manifest
import android.content.Intent
import android.os.BatteryManager
import android.os.PowerManager
import android.provider.Settings
import com.wellezo.data.safety.BatteryLevelReader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AndroidPermissionManagerTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun permissionStepsFollowTheSystemStateAndLeadToThisAppsSettings() {
        val manager = AndroidPermissionManager(app)
        // Nothing has been granted yet, so every check reads false, and the notification
        // permission is reported as required.
        assertFalse(manager.isRecordAudioGranted())
        assertFalse(manager.isNotificationGranted())
        assertTrue(manager.isNotificationPermissionRequired())
        assertFalse(manager.isBatteryOptimizationDisabled())

        // The permissions are granted through the application shadow, and the battery exemption
        // through the PowerManager shadow, with no UI involved.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.POST_NOTIFICATIONS)
        shadowOf(app.getSystemService(PowerManager::class.java)).setIgnoringBatteryOptimizations(app.packageName, true)
        assertTrue(manager.isRecordAudioGranted())
        assertTrue(manager.isNotificationGranted())
        assertTrue(manager.isBatteryOptimizationSupported() && manager.isBatteryOptimizationDisabled())

        val settings = manager.createAppSettingsIntent()
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        assertEquals("package:${app.packageName}", settings.dataString)
        // The battery-optimization intent uses the same package: data form as the settings intent.
        assertEquals("package:${app.packageName}", manager.createBatteryOptimizationIntent().dataString)
    }

    @Test
    fun batteryPercentComesFromTheStickyBatteryBroadcast() {
        val reader = BatteryLevelReader(app)
        // A battery intent without level or scale extras gives null, not a percent.
        assertNull(reader.percentOf(Intent(Intent.ACTION_BATTERY_CHANGED)))
        app.sendStickyBroadcast(
            Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 9)
                .putExtra(BatteryManager.EXTRA_SCALE, 200),
        )
        // A level of 9 out of a scale of 200 is 4.5 percent, and the test expects 4. This shows
        // the value comes from the sticky broadcast and is truncated to a whole number.
        assertEquals(4, reader.currentPercent())
    }
}
