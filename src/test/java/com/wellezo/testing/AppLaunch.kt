package com.wellezo.testing

import android.Manifest
import com.wellezo.MainActivity
import com.wellezo.data.storage.SettingsPreferencesDataStore
import com.wellezo.di.settingsDataStore
import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The app as Android starts it (WelleZoApplication from the test's @Config, MainActivity by its LAUNCHER intent). */
object AppLaunch {
    val app get() = RuntimeEnvironment.getApplication()
    val settings get() = SettingsPreferencesDataStore(app.settingsDataStore)

    /** [setUp] = true: onboarding and permissions done and RECORD_AUDIO/POST_NOTIFICATIONS granted, so Home opens. */
    fun launch(setUp: Boolean): MainActivity {
        // The data store is one per process (its delegate caches it), so each test starts from an empty one.
        runBlocking { app.settingsDataStore.edit { it.clear() } }
        if (setUp) {
            runBlocking { settings.setOnboardingCompleted(); settings.setPermissionsCompleted() }
            shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.POST_NOTIFICATIONS)
        }
        ComposeTestSupport.restartUiDispatcher()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val activity = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
        ComposeTestSupport.idle(3000)
        return activity
    }

    /** The app's scopes work on real threads: runs the main looper until [condition] holds (10 s at most). */
    fun waitUntil(what: String, condition: () -> Boolean) {
        repeat(200) {
            ComposeTestSupport.idle(50)
            if (condition()) return
            Thread.sleep(50)
        }
        throw AssertionError("Never came: $what; on screen: ${ComposeTestSupport.texts()}")
    }

    fun waitFor(text: String, substring: Boolean = false) = waitUntil(text) { ComposeTestSupport.hasText(text, substring) }

    fun stored() = runBlocking { settings.settings.first() }
}
