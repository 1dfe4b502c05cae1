package com.wellezo.data.audio

import com.wellezo.WelleZoApplication
import com.wellezo.data.audio.RecordingTestSupport.app
import com.wellezo.data.audio.RecordingTestSupport.waitFor
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAudioRecord

@RunWith(RobolectricTestRunner::class)
@Config(application = WelleZoApplication::class)
class RecordingServiceTest {
    @Before fun setUp() = RecordingTestSupport.device()
    @After fun tearDown() = ShadowAudioRecord.clearSource()

    @Test
    fun memoryOnStartsTheForegroundServiceWhichCaptures() {
        val mic = RecordingTestSupport.useMicrophone(TestMicrophone(1.0 to false))
        val controller = RecordingTestSupport.service()
        val service = controller.get()
        runBlocking { service.settingsRepository.updateMemoryEnabled(true) }
        // The permission was granted after the app started: MainActivity.onStart tells the coordinator.
        app.recordingLifecycleCoordinator.onUserForeground()
        // The coordinator turns memory on into the service's start command.
        lateinit var command: android.content.Intent
        waitFor("the start command") { shadowOf(app).nextStartedService?.also { command = it } != null }
        assertEquals(AudioRecordingForegroundService.ACTION_START, command.action)
        controller.withIntent(command).startCommand(0, 1)
        waitFor("healthy capture") { service.microphoneAudioCapturer.captureHealth.value == CaptureHealth.HEALTHY }
        assertEquals(1001, shadowOf(service).lastForegroundNotificationId)
        val fed = mic.samplesFed
        waitFor("more audio read") { mic.samplesFed > fed + 44_100 }
        controller.destroy()
    }
}
