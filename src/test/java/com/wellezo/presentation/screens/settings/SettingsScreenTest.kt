/*
 * Drives the real MainActivity under Robolectric through its Settings tab. It checks both what the
 * screen shows and what lands in the settings DataStore. Each test calls start, which grants two
 * runtime permissions, resets the Compose UI dispatcher, builds the activity and marks onboarding
 * and permissions done. finish tears the activity down and clears the shared store. DataStore
 * writes finish on background threads, so every check polls through until, and stored rereads the
 * settings flow each time. TreeProvider answers the documents query that follows a folder pick.
 */
package com.wellezo.presentation.screens.settings

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.DocumentsContract
import androidx.compose.ui.semantics.SemanticsActions
import androidx.datastore.preferences.core.edit
import com.wellezo.MainActivity
import com.wellezo.WelleZoApplication
import com.wellezo.di.DataStoreModule
import com.wellezo.domain.entities.AppSettings
import com.wellezo.testing.ComposeTestSupport
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.android.controller.ActivityController

/** Settings through the started app: MainActivity past onboarding and permissions, then the Settings tab. */
@RunWith(RobolectricTestRunner::class)
@Config(application = WelleZoApplication::class, qualifiers = "w400dp-h2400dp")
class SettingsScreenTest {
    /**
     * Set by start and used by finish and by the recreation test; finish uses safe calls because
     * it stays null if a test fails before start builds the activity.
     */
    private var controller: ActivityController<MainActivity>? = null

    /**
     * The settings DataStore is one per process (a top-level delegate): later tests start from empty settings.
     */
    @After
    fun finish() {
        // Takes the activity down in Android's order, pause before stop before destroy; the idle
        // then runs what those callbacks posted to the main looper.
        controller?.pause()?.stop()?.destroy()
        ComposeTestSupport.idle()
        runBlocking { DataStoreModule.provideSettingsDataStore(RuntimeEnvironment.getApplication()).edit { it.clear() } }
    }

    private fun start(intent: Intent? = null): MainActivity {
        val app = RuntimeEnvironment.getApplication()
        // Granted before the activity is built, so both permissions are already held when it
        // starts.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.POST_NOTIFICATIONS)
        // Without this, a dispatch stranded by the previous test can leave this test's screen
        // blank.
        ComposeTestSupport.restartUiDispatcher()
        // setup runs create, start and resume; the controller is kept for finish and for recreate.
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().also { controller = it }.get()
        // The flags are written after setup, so the activity first starts on the cleared store;
        // the wait below lasts until the stored flags have brought up the screen with the Settings
        // tab.
        runBlocking {
            activity.settingsPreferencesDataStore.setOnboardingCompleted()
            activity.settingsPreferencesDataStore.setPermissionsCompleted()
        }
        until { ComposeTestSupport.hasText("Settings") }
        return activity
    }

    /** DataStore writes and flows run on real background threads: runs the main looper until [done], 10 s at most. */
    private fun until(done: () -> Boolean) {
        // Wall-clock time, because the work runs on real threads; on timeout it returns without
        // failing, and the assertion after each call reports the actual state.
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            // The sleep gives background threads time, then idle runs what they posted to the main
            // looper.
            Thread.sleep(50)
            ComposeTestSupport.idle()
        }
    }

    private fun waitFor(text: String, substring: Boolean = false) {
        until { ComposeTestSupport.hasText(text, substring) }
        // until never fails on its own, so find is what fails here, listing the on-screen texts,
        // when the text never came.
        ComposeTestSupport.find(text, substring)
    }

    /**
     * Each poll reads the first value of the settings flow, i.e. the current stored AppSettings.
     * After clicking "60 s" it polls until speechEndWaitSeconds reads 60, then asserts once more
     * so a timeout fails with the real value.
     */
    private fun <T> stored(activity: MainActivity, expected: T, read: (AppSettings) -> T) {
        val now = { read(runBlocking { activity.settingsPreferencesDataStore.settings.first() }) }
        until { now() == expected }
        assertEquals(expected, now())
    }

    private fun back(activity: MainActivity) {
        activity.onBackPressedDispatcher.onBackPressed()
        // Gives the back navigation a second of fake looper time to settle before the next lookup.
        ComposeTestSupport.idle(1000)
    }

    @Test
    fun settingsAreStoredAndOpenTheirScreens() {
        val activity = start()
        ComposeTestSupport.click("Settings")
        // Waiting on a theme choice confirms the Settings tab has opened before anything is
        // clicked.
        waitFor("Dark")

        // MainActivity collects the stored mode and sets the bar colours in a SideEffect.
        ComposeTestSupport.click("Dark")
        // Polls because the colour changes only after the stored mode comes back to MainActivity;
        // the assertion then shows the actual colour on timeout.
        until { activity.window.navigationBarColor == 0xFF0D0E16.toInt() }
        assertEquals(0xFF0D0E16.toInt(), activity.window.navigationBarColor)
        // Switching back checks that the colour follows the stored mode both ways rather than
        // keeping its first value.
        ComposeTestSupport.click("Light")
        until { activity.window.navigationBarColor == 0xFFFAF7FF.toInt() }
        assertEquals(0xFFFAF7FF.toInt(), activity.window.navigationBarColor)

        // Each option is checked in the stored AppSettings rather than on screen, so a click that
        // only changed the UI would fail.
        ComposeTestSupport.click("60 s")
        stored(activity, 60) { it.speechEndWaitSeconds }
        ComposeTestSupport.click("Stop when the battery is low")
        stored(activity, true) { it.stopRecordingOnLowBattery }
        ComposeTestSupport.click("Use a Bluetooth microphone")
        stored(activity, false) { it.useBluetoothMicrophone }

        // Nothing paid is reachable here: the restore answers with its failure or not-found result.
        ComposeTestSupport.click("Restore purchases")
        // Any of the three texts passes, matched as substrings; the test checks that the restore
        // answers, not which answer it gives.
        val results = listOf("Could not restore purchases. Please try again.", "No purchases found.", "No internet connection")
        until { results.any { ComposeTestSupport.hasText(it, substring = true) } }
        assertTrue(results.any { ComposeTestSupport.hasText(it, substring = true) })

        // The picked tree is stored with the name its documents provider gives.
        Robolectric.setupContentProvider(TreeProvider::class.java, "com.android.externalstorage.documents")
        val tree = DocumentsContract.buildTreeDocumentUri("com.android.externalstorage.documents", "primary:Music/Rec")
        ComposeTestSupport.click("Choose folder")
        // Robolectric records the picker launch instead of showing it; its intent is needed to
        // answer it with receiveResult.
        val picker = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.intent.action)
        // Answers as if the user picked tree; waitFor then sees the name TreeProvider gave, and
        // stored checks the full URI string.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(tree))
        waitFor("Rec")
        stored(activity, tree.toString()) { it.recordingFolderUri }

        // Each info page is told apart by a text of its own, then left with back so the Settings
        // screen is there for the next click.
        ComposeTestSupport.click("FAQ")
        waitFor("Where are my recordings stored?")
        back(activity)
        ComposeTestSupport.click("Privacy policy")
        waitFor("records audio with your phone", substring = true)
        back(activity)
        ComposeTestSupport.click("Terms of use")
        waitFor("is provided as is", substring = true)
        back(activity)

        // Above the free size the slider opens the paywall instead of storing the size.
        val slider = ComposeTestSupport.nodes().first { SemanticsActions.SetProgress in it.config }
        slider.config[SemanticsActions.SetProgress].action!!(5f)
        waitFor("Get Premium")
        // maxStorageGb still reads 1 once the paywall shows, so the 5 was never stored.
        assertEquals(1, runBlocking { activity.settingsPreferencesDataStore.settings.first() }.maxStorageGb)
    }

    @Test
    fun memorySettingsFromTheNotificationIntentShowTheStatus() {
        // Starts with the memory-settings extra set to true, as the notification intent does.
        start(Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java).putExtra(MainActivity.EXTRA_OPEN_MEMORY_SETTINGS, true))
        waitFor("Memory")
        // Any one of these texts passes; the test checks that some status line is shown, not
        // which.
        assertTrue(
            listOf("Memory is on", "Memory is paused", "Memory is restarting", "Microphone")
                .any { ComposeTestSupport.hasText(it, substring = true) },
        )
        // Recreated (a rotation), the activity does not open the screen a second time: one back leaves it.
        controller!!.recreate()
        waitFor("Memory")
        // After recreate, controller.get() is the new activity; the one returned by start is gone.
        back(controller!!.get())
        // Polls until Memory is gone; had the screen been opened a second time, one back would
        // still leave it showing.
        until { !ComposeTestSupport.hasText("Memory") }
        assertFalse(ComposeTestSupport.hasText("Memory"))
    }
}

/** A writable directory "Rec" for every document of the external storage tree. */
class TreeProvider : ContentProvider() {
    /**
     * Returning true lets Robolectric finish creating the provider.
     */
    override fun onCreate() = true
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, order: String?): Cursor {
        val row = mapOf<String, Any>(
            DocumentsContract.Document.COLUMN_MIME_TYPE to DocumentsContract.Document.MIME_TYPE_DIR,
            DocumentsContract.Document.COLUMN_FLAGS to DocumentsContract.Document.FLAG_DIR_SUPPORTS_CREATE,
            DocumentsContract.Document.COLUMN_DISPLAY_NAME to "Rec",
        )
        // With a projection, only its columns come back, and any column outside the three gets
        // null. For example, a projection of display name alone yields one row holding "Rec".
        // Without a projection, all three columns come back.
        val columns = projection ?: row.keys.toTypedArray()
        return MatrixCursor(columns).apply { addRow(columns.map { row[it] }) }
    }
    override fun getType(uri: Uri) = DocumentsContract.Document.MIME_TYPE_DIR
    /**
     * insert returns no URI, and delete and update report zero rows changed.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
}
