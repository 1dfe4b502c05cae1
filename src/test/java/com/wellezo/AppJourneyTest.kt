package com.wellezo

import android.Manifest
import android.content.pm.PackageManager
import com.wellezo.data.audio.AudioRecordingForegroundService
import com.wellezo.testing.AppLaunch
import com.wellezo.testing.AppLaunch.stored
import com.wellezo.testing.AppLaunch.waitFor
import com.wellezo.testing.AppLaunch.waitUntil
import com.wellezo.testing.ComposeTestSupport
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** From the start: onboarding, permissions, Home, the bottom bar's tabs, memory off and on again. */
@RunWith(RobolectricTestRunner::class)
@Config(application = WelleZoApplication::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // Compose lays out a changed screen in its draw pass
class AppJourneyTest {
    @Test
    fun startThroughOnboardingAndPermissionsToHomeTabsAndMemoryOffOn() {
        val app = AppLaunch.app
        val activity = AppLaunch.launch(setUp = false)

        // Onboarding: next, then skip.
        waitFor("A memory that is always on")
        ComposeTestSupport.click("Next")
        ComposeTestSupport.click("Skip")

        // Permissions: the microphone granted, notifications answered, the battery step skipped.
        waitFor("Microphone")
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        ComposeTestSupport.click("Allow")
        waitFor("Notifications")
        ComposeTestSupport.click("Allow")
        val request = shadowOf(activity).lastRequestedPermission
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            intArrayOf(PackageManager.PERMISSION_GRANTED))
        waitFor("Battery optimization")
        ComposeTestSupport.click("Skip")

        // Home, then History and Settings through the bottom bar, and back.
        waitFor("Pause memory")
        ComposeTestSupport.click("History")
        waitFor("All")
        assertFalse(ComposeTestSupport.hasText("Pause memory"))
        ComposeTestSupport.click("Settings")
        waitFor("Storage")
        ComposeTestSupport.click("Home")
        waitFor("Pause memory")

        // Memory off through the pause confirmation, then on: the coordinator sends the start to the service.
        ComposeTestSupport.click("Pause memory")
        ComposeTestSupport.click("Pause")
        waitUntil("memory off") { !stored().memoryEnabled }
        while (shadowOf(app).nextStartedService != null) Unit
        waitFor("Turn on memory")
        ComposeTestSupport.click("Turn on memory")
        waitUntil("memory on") { stored().memoryEnabled }
        waitUntil("service start") { shadowOf(app).peekNextStartedService() != null }
        assertEquals(AudioRecordingForegroundService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
    }
}
