/*
 * Shared fixtures for the recording tests. The first is a scripted microphone that feeds synthetic
 * speech or near silence to Robolectric's AudioRecord shadow and moves the shadow clock with each
 * read. The rest are helpers that prepare the device, start the service in a mode, read back saved
 * recordings and poll for conditions. Tests call device() before building a service and
 * useMicrophone() before capture starts, then wait through waitFor, which runs the main looper
 * while the capture thread reads audio.
 */
package com.wellezo.data.audio

import android.Manifest
import android.content.Intent
import android.app.Notification
import android.app.NotificationManager
import android.net.Uri
import android.os.BatteryManager
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import com.wellezo.WelleZoApplication
import com.wellezo.domain.entities.Recording
import com.wellezo.domain.model.RecordingMode
import java.io.File
import java.time.Duration
import java.time.LocalDate
import kotlin.math.PI
import kotlin.math.sin
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowSystemClock

/**
 * The microphone of the recording tests, fed to AudioRecord through Robolectric's shadow: a script of parts, each
 * [seconds] long, voiced (a gliding 110-250 Hz tone with harmonics at syllable rate, like a voice) or near silence,
 * then silence for ever. The shadow clock moves with the audio fed, so the detector's timers run in audio time.
 */
class TestMicrophone(private vararg val parts: Pair<Double, Boolean>) : ShadowAudioRecord.AudioRecordSource {
    @Volatile var samplesFed = 0L
    private val scriptSamples = parts.sumOf { (it.first * RATE).toLong() }
    private var phase = 0.0
    /**
     * Clock time owed, in sample-milliseconds. A 1,024-sample read gives 1,024,000 / 44,100, so
     * the clock advances 23 ms and the 9,700 left over is carried, which keeps the clock from
     * drifting from audio time.
     */
    private var clockRemainder = 0L

    private val scriptDone: Boolean get() = samplesFed >= scriptSamples

    override fun readInShortArray(audio: ShortArray, offset: Int, size: Int, blocking: Boolean): Int {
        for (i in 0 until size) audio[offset + i] = sample(samplesFed + i)
        samplesFed += size
        clockRemainder += size * 1000L
        ShadowSystemClock.advanceBy(Duration.ofMillis(clockRemainder / RATE))
        clockRemainder %= RATE
        // Reads are paced at 1 ms each through the script and 20 ms once only silence remains,
        // which slows the endless tail against real time.
        Thread.sleep(if (scriptDone) 20 else 1)
        return size
    }

    private fun sample(index: Long): Short {
        var start = 0L
        // Adds each part's length to start until index falls inside a part. With (2.0, false),
        // (1.0, true), index 100,000 is past the first part's 88,200 samples but before 132,300,
        // so it is voiced. Past the whole script no part matches, so the sample is quiet.
        val voiced = parts.firstOrNull { (seconds, _) -> (index < start + (seconds * RATE).toLong()).also { if (!it) start += (seconds * RATE).toLong() } }?.second ?: false
        val t = index.toDouble() / RATE
        // Near silence: a sine of amplitude at most 20.
        if (!voiced) return (sin(index * 1.7) * 20).toInt().toShort()
        // Pitch glides between 110 and 250 Hz, one full sweep about every 1.4 s.
        val f0 = 180 + 70 * sin(2 * PI * 0.7 * t)
        // Phase accumulates over voiced samples only, so changes in pitch never make the waveform
        // jump.
        phase += 2 * PI * f0 / RATE
        // Loudness swings between 0.1 and 1.0 four times a second.
        val envelope = 0.55 + 0.45 * sin(2 * PI * 4 * t)
        var value = 0.0
        // Ten harmonics at amplitude 1/k sum to at most about 2.93. Times 4000 that is about
        // 11,700, so toShort never wraps past 32,767.
        for (k in 1..10) value += sin(k * phase) / k
        return (value * 4000 * envelope).toInt().toShort()
    }

    companion object { const val RATE = 44_100 }
}

object RecordingTestSupport {
    val app: WelleZoApplication get() = RuntimeEnvironment.getApplication() as WelleZoApplication

    /** A device with the microphone and notifications granted, 2 GB free on each volume and a given battery level. */
    fun device(batteryPercent: Int = 80) {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.POST_NOTIFICATIONS)
        for (dir in listOf(app.cacheDir, Environment.getExternalStorageDirectory())) ShadowStatFs.registerStats(dir, 1_000_000, 500_000, 500_000)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        setBattery(batteryPercent)
    }

    /**
     * The broadcast is sticky, so a receiver registered later still gets this level at once. With
     * a scale of 100, the percent is the level as sent.
     */
    @Suppress("DEPRECATION")
    fun setBattery(percent: Int) = app.sendStickyBroadcast(
        Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, percent).putExtra(BatteryManager.EXTRA_SCALE, 100),
    )

    fun useMicrophone(mic: TestMicrophone): TestMicrophone = mic.also { ShadowAudioRecord.setSource(it) }

    /**
     * The service is only created, so tests deliver the start commands themselves.
     */
    fun service(intent: Intent? = null): ServiceController<AudioRecordingForegroundService> =
        Robolectric.buildService(AudioRecordingForegroundService::class.java, intent).create()

    fun startIntent() = Intent(app, AudioRecordingForegroundService::class.java).setAction(AudioRecordingForegroundService.ACTION_START)

    /** The service started with memory on in [mode], capturing from the microphone already fed. */
    fun recording(mode: RecordingMode, speechEndWaitSeconds: Int = 10): ServiceController<AudioRecordingForegroundService> {
        // Settings go through the service's own repository before the start command, and the
        // helper returns only once capture reports HEALTHY.
        val controller = service()
        val settings = controller.get().settingsRepository
        runBlocking {
            settings.updateRecordingMode(mode)
            settings.updateSpeechEndWaitSeconds(speechEndWaitSeconds)
            settings.updateMemoryEnabled(true)
        }
        controller.withIntent(startIntent()).startCommand(0, 1)
        waitFor("healthy capture") { controller.get().microphoneAudioCapturer.captureHealth.value == CaptureHealth.HEALTHY }
        return controller
    }

    /**
     * Returns only the recordings the repository files under today's date.
     */
    fun recordings(): List<Recording> = runBlocking { app.recordingHistoryRepository.observeRecordingsByDate(LocalDate.now()).first() }

    /**
     * Returns every recording once at least count exist, so a caller using single() also finds out
     * whether an extra one was saved.
     */
    fun waitForRecordings(count: Int, timeoutMs: Long = 20_000): List<Recording> {
        waitFor("$count saved recording(s)", timeoutMs) { recordings().size >= count }
        return recordings()
    }

    /** The saved file is Ogg Opus and its waveform is cached. */
    fun assertOggOpusWithWaveform(recording: Recording) {
        val uri = Uri.parse(recording.filePath)
        app.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DISPLAY_NAME), null, null, null)!!.use {
            assertTrue(it.moveToFirst() && it.getString(0).endsWith(".ogg"))
        }
        val bytes = app.contentResolver.openInputStream(uri)!!.use { it.readBytes() }
        // "OggS" opens every Ogg page, and "OpusHead" is the Opus identification header.
        assertEquals("OggS", String(bytes, 0, 4, Charsets.US_ASCII))
        // ISO-8859-1 maps each byte to one char, so the binary data survives decoding for the
        // search.
        assertTrue(String(bytes, Charsets.ISO_8859_1).contains("OpusHead"))
        // Checks only that some waveform file exists, not one tied to this recording.
        assertTrue(File(app.filesDir, "waveforms").listFiles().orEmpty().any { it.name.endsWith(".wfm") })
    }

    fun notification(id: Int): Notification? =
        shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(id)

    /**
     * Waits in real time with the looper running; tests use it to check that something did not
     * happen.
     */
    fun settle(millis: Long) {
        val end = System.currentTimeMillis() + millis
        waitFor("$millis ms") { System.currentTimeMillis() > end }
    }

    /** Runs the main looper, the clock moving with real time, and waits (bounded) until [done] holds. */
    fun waitFor(what: String, timeoutMs: Long = 15_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        // The condition is checked before each pass, so one that already holds returns at once.
        while (!done()) {
            if (System.currentTimeMillis() > end) fail("Timed out waiting for $what")
            // Runs the main-looper tasks due within 10 ms and moves the shadow clock by as much.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            // Gives real time to the service's background threads, which looper idling does not
            // run.
            Thread.sleep(10)
        }
    }
}
