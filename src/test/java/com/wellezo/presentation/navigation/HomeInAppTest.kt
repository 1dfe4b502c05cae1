/*
 * Launches the full app with its real graph and MainActivity, drives HomeScreen by its visible
 * text, and reads persisted settings back through stored(). One test confirms the pause dialog
 * turns memory off and that each mode chip stores its mode. The other forces the storage quota
 * into its blocked state and follows the paywall route that Home opens.
 */
package com.wellezo.presentation.navigation

import com.wellezo.WelleZoApplication
import com.wellezo.domain.model.RecordingMode
import com.wellezo.testing.AppLaunch
import com.wellezo.testing.AppLaunch.stored
import com.wellezo.testing.AppLaunch.waitFor
import com.wellezo.testing.AppLaunch.waitUntil
import com.wellezo.testing.ComposeTestSupport
import kotlinx.coroutines.flow.MutableStateFlow
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Home's jobs in the running app: the real graph, MainActivity, HomeScreen and HomeViewModel. */
@RunWith(RobolectricTestRunner::class)
@Config(application = WelleZoApplication::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // Compose lays out a changed screen in its draw pass
class HomeInAppTest {
    @Test
    fun pauseConfirmationTurnsMemoryOffAndModeSelectorStoresTheMode() {
        AppLaunch.launch(setUp = true)
        assertTrue(stored().memoryEnabled)
        waitFor("Pause memory")

        ComposeTestSupport.click("Pause memory")
        ComposeTestSupport.find("Pause memory?")
        ComposeTestSupport.click("Pause")
        // The store is written asynchronously, so the test polls instead of asserting at once.
        waitUntil("memory off in the store") { !stored().memoryEnabled }
        waitFor("Memory is paused")
        ComposeTestSupport.find("Turn on memory")

        ComposeTestSupport.click("All audio")
        // Each chip tap is checked against the stored mode before the next tap.
        waitUntil("ALL_AUDIO stored") { stored().recordingMode == RecordingMode.ALL_AUDIO }
        ComposeTestSupport.click("Trim silence")
        waitUntil("SILENCE_TRIM stored") { stored().recordingMode == RecordingMode.SILENCE_TRIM }
    }

    @Test
    fun quotaFullCardOpensThePaywall() {
        val activity = AppLaunch.launch(setUp = true)
        waitFor("Pause memory")
        val quota = (AppLaunch.app as WelleZoApplication).enforceStorageQuotaUseCase
        @Suppress("UNCHECKED_CAST")
        (quota.javaClass.getDeclaredField("_blocked").apply { isAccessible = true }.get(quota) as MutableStateFlow<Boolean>)
            .value = true
        // Home opens the paywall by itself once; back on Home the card opens it again.
        waitFor("Get Premium")
        // Back leaves the paywall that Home opened by itself and returns to Home, where the quota
        // card shows.
        activity.onBackPressedDispatcher.onBackPressed()
        waitFor("Free storage limit reached")
        ComposeTestSupport.click("Premium")
        waitFor("Get Premium")
        // The bottom bar's History label is absent, which shows that the paywall route is on top.
        assertFalse(ComposeTestSupport.hasText("History")) // the paywall route, without the bottom bar
    }
}
