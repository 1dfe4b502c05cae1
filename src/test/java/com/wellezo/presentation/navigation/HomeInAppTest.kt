package com.wellezo.presentation.navigation

import com.wellezo.WelleZoApplication
import com.wellezo.domain.model.RecordingMode
import com.wellezo.testing.AppLaunch
import com.wellezo.testing.AppLaunch.stored
import com.wellezo.testing.AppLaunch.waitFor
import com.wellezo.testing.AppLaunch.waitUntil
import com.wellezo.testing.ComposeTestSupport
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Home's jobs in the running app: the real graph, MainActivity, HomeScreen and HomeViewModel. */
@RunWith(RobolectricTestRunner::class)
@Config(application = WelleZoApplication::class)
class HomeInAppTest {
    @Test
    fun pauseConfirmationTurnsMemoryOffAndModeSelectorStoresTheMode() {
        AppLaunch.launch(setUp = true)
        assertTrue(stored().memoryEnabled)
        waitFor("Pause memory")

        ComposeTestSupport.click("Pause memory")
        ComposeTestSupport.find("Pause memory?")
        ComposeTestSupport.click("Pause")
        waitUntil("memory off in the store") { !stored().memoryEnabled }
        waitFor("Memory is paused")
        ComposeTestSupport.find("Turn on memory")

        ComposeTestSupport.click("All audio")
        waitUntil("ALL_AUDIO stored") { stored().recordingMode == RecordingMode.ALL_AUDIO }
        ComposeTestSupport.click("Trim silence")
        waitUntil("SILENCE_TRIM stored") { stored().recordingMode == RecordingMode.SILENCE_TRIM }
    }
}
