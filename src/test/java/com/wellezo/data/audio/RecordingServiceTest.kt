/*
 * Drives the recording service through Robolectric with a scripted microphone and checks what each
 * user-facing path leaves behind: starting from the coordinator, saved recordings per recording
 * mode, pause and resume through the notification, the battery and permission notices, and boot
 * handling on both sides of Android 14. Each test picks a TestMicrophone script, starts capture
 * through RecordingTestSupport, then polls with waitFor, which keeps the main looper running while
 * the capture thread reads audio. setUp must run before any service is built, so that permissions,
 * storage, battery and the media provider are in place.
 */
package com.wellezo.data.audio

import android.Manifest
import android.content.Intent
import android.os.Build
import com.wellezo.WelleZoApplication
import com.wellezo.data.audio.RecordingTestSupport.app
import com.wellezo.data.audio.RecordingTestSupport.assertOggOpusWithWaveform
import com.wellezo.data.audio.RecordingTestSupport.notification
import com.wellezo.data.audio.RecordingTestSupport.recording
import com.wellezo.data.audio.RecordingTestSupport.useMicrophone
import com.wellezo.data.audio.RecordingTestSupport.waitFor
import com.wellezo.data.audio.RecordingTestSupport.waitForRecordings
import com.wellezo.domain.model.RecordingMode
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.util.ReflectionHelpers

/** The recording service driven as Android drives it, the microphone fed through Robolectric's AudioRecord shadow. */
@RunWith(RobolectricTestRunner::class)
@Config(application = WelleZoApplication::class)
class RecordingServiceTest {
    /**
     * Grants the microphone and notifications, registers free storage and an 80 percent battery,
     * then installs TestMediaStore under the media authority so that finished recordings can be
     * published.
     */
    @Before fun setUp() {
        RecordingTestSupport.device()
        TestMediaStore.install()
    }

    /**
     * Detaches the scripted source from the AudioRecord shadow so the next test's microphone
     * starts from its own script.
     */
    @After fun tearDown() = ShadowAudioRecord.clearSource()

    @Test
    fun memoryOnStartsTheForegroundServiceWhichCaptures() {
        val mic = useMicrophone(TestMicrophone(1.0 to false))
        // The service is created but not started, because the start command has to come from the
        // coordinator and is captured below.
        val controller = RecordingTestSupport.service()
        val service = controller.get()
        runBlocking { service.settingsRepository.updateMemoryEnabled(true) }
        // The permission was granted after the app started: MainActivity.onStart tells the coordinator.
        app.recordingLifecycleCoordinator.onUserForeground()
        // The coordinator turns memory on into the service's start command.
        lateinit var command: Intent
        // nextStartedService pops intents off the shadow's queue, so the intent is kept in command
        // as soon as it appears.
        waitFor("the start command") { shadowOf(app).nextStartedService?.also { command = it } != null }
        assertEquals(AudioRecordingForegroundService.ACTION_START, command.action)
        // Robolectric does not deliver started-service intents by itself, so the captured intent
        // is handed to the already-created service with start id 1.
        controller.withIntent(command).startCommand(0, 1)
        waitFor("healthy capture") { service.microphoneAudioCapturer.captureHealth.value == CaptureHealth.HEALTHY }
        assertEquals(1001, shadowOf(service).lastForegroundNotificationId)
        val fed = mic.samplesFed
        // 44,100 more samples is one second at TestMicrophone.RATE, which shows that capture keeps
        // reading after it first reports healthy.
        waitFor("more audio read") { mic.samplesFed > fed + 44_100 }
        controller.destroy()
    }

    @Test
    fun speechOnlySavesTheConversationAndDropsOneShorterThanFiveSeconds() {
        // The script is 2 s quiet, a 1 s voiced burst, 14 s quiet, 8 s voiced, then silence. The 1
        // s burst is under five seconds, so only the 8 s conversation may be kept.
        useMicrophone(TestMicrophone(2.0 to false, 1.0 to true, 14.0 to false, 8.0 to true))
        val controller = recording(RecordingMode.SPEECH_ONLY)
        // single() fails if two recordings are listed. If the short burst were saved instead, it
        // would come first and fail the duration range.
        val saved = waitForRecordings(1).single()
        assertEquals(RecordingMode.SPEECH_ONLY, saved.recordingMode)
        // 8 s of speech is the floor, and the upper bound leaves room for trailing audio up to the
        // 10 s speech-end wait that recording() sets by default.
        assertTrue("${saved.durationMs} ms", saved.durationMs in 8_000L..20_000L)
        assertOggOpusWithWaveform(saved)
        controller.destroy()
    }

    @Test
    fun allAudioSavesTheWholeSessionOnStop() {
        val mic = useMicrophone(TestMicrophone(1.0 to true, 2.0 to false, 1.0 to true))
        val controller = recording(RecordingMode.ALL_AUDIO)
        // More than 5 s of samples means the whole 4 s script plus over a second of trailing
        // silence has been read before the stop.
        waitFor("the script and a second more played") { mic.samplesFed > 5 * TestMicrophone.RATE }
        // The stop reaches the running service as a second start command, with start id 2 and
        // ACTION_STOP.
        controller.withIntent(Intent(app, AudioRecordingForegroundService::class.java).setAction(AudioRecordingForegroundService.ACTION_STOP)).startCommand(0, 2)
        val saved = waitForRecordings(1).single()
        assertEquals(RecordingMode.ALL_AUDIO, saved.recordingMode)
        assertTrue("${saved.durationMs} ms", saved.durationMs >= 4_000L)
        assertOggOpusWithWaveform(saved)
    }

    @Test
    fun silenceTrimKeepsTheSoundsAndDropsTheSilenceBetween() {
        // Two 1 s sounds 6 s apart make an 8 s script.
        useMicrophone(TestMicrophone(1.0 to true, 6.0 to false, 1.0 to true))
        val controller = recording(RecordingMode.SILENCE_TRIM)
        val saved = waitForRecordings(1).single()
        assertEquals(RecordingMode.SILENCE_TRIM, saved.recordingMode)
        // 2 to 5 s holds both sounds with some margin but far less than the 8 s script, so the 6 s
        // gap was cut.
        assertTrue("${saved.durationMs} ms", saved.durationMs in 2_000L..5_000L)
        controller.destroy()
    }

    @Test
    fun pauseFlushesTheOpenConversationAndItsNotificationResumes() {
        // One quiet second then a minute of speech, so a conversation is still open when memory is
        // turned off.
        val mic = useMicrophone(TestMicrophone(1.0 to false, 60.0 to true))
        val controller = recording(RecordingMode.SPEECH_ONLY)
        val settings = controller.get().settingsRepository
        // 9 s of samples is the 1 s lead-in plus 8 s of speech.
        waitFor("8 s of speech") { mic.samplesFed > 9 * TestMicrophone.RATE }
        runBlocking { settings.updateMemoryEnabled(false) } // what Home's pause confirm does
        val flushed = waitForRecordings(1).single()
        // At least 5 of the 8 spoken seconds must have been flushed to a file rather than dropped.
        assertTrue("${flushed.durationMs} ms", flushed.durationMs >= 5_000L)
        // The paused notification keeps id 1001 and gains an action; its first action is the
        // resume tap below.
        waitFor("the paused notification") { notification(1001)?.actions?.isNotEmpty() == true }
        waitFor("the service stopped") { shadowOf(controller.get()).isStoppedBySelf }
        // Empties the queue so the scan below only sees intents sent after the resume tap.
        shadowOf(app).clearStartedServices()
        notification(1001)!!.actions.first().actionIntent.send()
        waitFor("the user's start command") {
            generateSequence { shadowOf(app).nextStartedService }.any { it.getStringExtra(AudioRecordingForegroundService.EXTRA_START_REASON) == "USER" }
        }
        assertTrue(runBlocking { settings.settings.first().memoryEnabled })
    }

    @Test
    fun criticalBatteryPausesWithItsNotification() {
        useMicrophone(TestMicrophone(1.0 to false))
        val controller = recording(RecordingMode.SPEECH_ONLY)
        // At 5 percent, sent as a sticky battery broadcast, the service is expected to post 1201,
        // stop itself and switch memory off in settings.
        RecordingTestSupport.setBattery(5)
        waitFor("the low battery notification") { notification(1201) != null }
        waitFor("the service stopped") { shadowOf(controller.get()).isStoppedBySelf }
        assertFalse(runBlocking { controller.get().settingsRepository.settings.first().memoryEnabled })
    }

    @Test
    fun aLostMicrophonePermissionShowsItsNotification() {
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO)
        val service = RecordingTestSupport.service().startCommand(0, 1).get() // a START_STICKY restart: null intent
        val notice = notification(1203)
        assertNotNull(notice)
        val open = shadowOf(notice!!.contentIntent).savedIntent
        // The notice opens an intent carrying the recovery flag.
        assertTrue(open.getBooleanExtra("request_microphone_permission_recovery", false))
        // Without the permission, the service never entered the foreground.
        assertNull(shadowOf(service).lastForegroundNotification)
    }

    @Test
    fun bootStartsOrAsksPerTheSettingsAndTheAndroidRelease() {
        val settings = RecordingTestSupport.service().get().settingsRepository
        runBlocking { settings.updateMemoryEnabled(false) }
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        // There is nothing positive to wait for, so two real seconds pass with the looper running
        // before checking that no notice was posted.
        RecordingTestSupport.settle(2_000)
        assertNull(notification(7401))
        runBlocking { settings.updateMemoryEnabled(true) }
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        // Android 14+ lets no microphone service start from boot: the user is asked instead (Robolectric runs SDK 35).
        waitFor("the boot activation notice") { notification(7401) != null }
        // Drains every queued intent, labelling each one by its start reason or, if it has none,
        // by its action.
        val started = generateSequence { shadowOf(app).nextStartedService }.map { it.getStringExtra(AudioRecordingForegroundService.EXTRA_START_REASON) ?: it.action }.toList()
        assertTrue("$started", started.none { it == "BOOT" })
        // Below Android 14 the boot receiver starts the service itself.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 33)
        try {
            app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
            waitFor("the boot start command") {
                shadowOf(app).nextStartedService?.getStringExtra(AudioRecordingForegroundService.EXTRA_START_REASON) == "BOOT"
            }
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 35)
        }
    }
}
