/*
 * Hosts the Compose UI and turns three boolean intent extras into one-shot requests held in
 * Compose state, both at creation and when a new intent reaches the running activity. The UI waits
 * for the stored appearance mode, then picks light or dark colors and tints the window and system
 * bars to match. WelleZoApp receives each request flag with a callback that clears it once
 * handled. Foreground and background changes from onStart and onStop are forwarded to the
 * recording coordinator and the billing lifecycle.
 */
package com.wellezo

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.toArgb
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.wellezo.data.audio.RecordingLifecycleCoordinator
import com.wellezo.data.payment.GoogleBillingLifecycle
import com.wellezo.data.storage.SettingsPreferencesDataStore
import com.wellezo.domain.model.AppTheme
import com.wellezo.presentation.navigation.WelleZoApp
import com.wellezo.presentation.theme.WelleZoTheme
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {
    @Inject lateinit var googleBillingLifecycle: GoogleBillingLifecycle
    @Inject lateinit var recordingLifecycleCoordinator: RecordingLifecycleCoordinator
    @Inject lateinit var settingsPreferencesDataStore: SettingsPreferencesDataStore

    /**
     * Backed by mutableStateOf, so setting a flag from onNewIntent or a handled callback
     * recomposes WelleZoApp with the new value.
     */
    private var openMemorySettings by mutableStateOf(false)
    private var openHome by mutableStateOf(false)
    private var requestMicrophonePermissionRecovery by mutableStateOf(false)

    /**
     * Keys read with getBooleanExtra; an absent key counts as false.
     */
    companion object {
        const val EXTRA_OPEN_MEMORY_SETTINGS = "open_memory_settings"
        const val EXTRA_OPEN_HOME = "open_home"
        const val EXTRA_REQUEST_MICROPHONE_PERMISSION_RECOVERY = "request_microphone_permission_recovery"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On recreation this re-reads the same intent, so a request survives unless its handler
        // already removed the extra.
        openMemorySettings = opensMemorySettings(intent)
        openHome = opensHome(intent)
        requestMicrophonePermissionRecovery = requestsMicrophonePermissionRecovery(intent)
        setContent {
            // collectAsStateWithLifecycle pauses collection below STARTED, so a mode changed while
            // stopped is applied on return.
            val themeMode by settingsPreferencesDataStore.appearanceMode.collectAsStateWithLifecycle(initialValue = null)
            // Nothing is drawn until the stored appearance mode has been loaded
            val isDarkTheme = when (themeMode) {
                // SYSTEM follows the device setting and recomposes when it changes.
                AppTheme.SYSTEM -> isSystemInDarkTheme()
                AppTheme.LIGHT -> false
                AppTheme.DARK -> true
                null -> return@setContent
            }
            WelleZoTheme(darkTheme = isDarkTheme) {
                val backgroundColor = MaterialTheme.colorScheme.background.toArgb()
                // SideEffect runs after each successful recomposition, so the bars follow theme
                // switches; DARK sets both appearance flags to false, giving light icons on the
                // dark background.
                SideEffect {
                    window.statusBarColor = backgroundColor
                    window.navigationBarColor = backgroundColor
                    window.setBackgroundDrawable(ColorDrawable(backgroundColor))
                    val controller = WindowInsetsControllerCompat(window, window.decorView)
                    controller.isAppearanceLightStatusBars = !isDarkTheme
                    controller.isAppearanceLightNavigationBars = !isDarkTheme
                }
                // Each handler also strips its extra from the current intent,
                // because onCreate reads the intent again when the activity is recreated and would
                // otherwise repeat the request.
                WelleZoApp(
                    openMemorySettings = openMemorySettings,
                    onMemorySettingsRequestHandled = {
                        openMemorySettings = false
                        intent.removeExtra(EXTRA_OPEN_MEMORY_SETTINGS)
                    },
                    openHome = openHome,
                    onHomeRequestHandled = {
                        openHome = false
                        intent.removeExtra(EXTRA_OPEN_HOME)
                    },
                    requestMicrophonePermissionRecovery = requestMicrophonePermissionRecovery,
                    onMicrophonePermissionRecoveryRequestHandled = {
                        requestMicrophonePermissionRecovery = false
                        intent.removeExtra(EXTRA_REQUEST_MICROPHONE_PERMISSION_RECOVERY)
                    }
                )
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Foreground is reported after super.onStart, while onStop reports background before
        // super.onStop.
        recordingLifecycleCoordinator.onUserForeground()
        googleBillingLifecycle.onForeground()
    }

    override fun onStop() {
        recordingLifecycleCoordinator.onUserBackground()
        googleBillingLifecycle.onBackground()
        super.onStop()
    }

    /**
     * setIntent makes the later removeExtra calls act on this new intent rather than the one that
     * first started the activity.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        // Flags are overwritten, not combined, so a new intent without an extra cancels a request
        // of that kind not yet handled.
        openMemorySettings = opensMemorySettings(intent)
        openHome = opensHome(intent)
        requestMicrophonePermissionRecovery = requestsMicrophonePermissionRecovery(intent)
    }
}

/**
 * A null intent or a missing extra both give false, since == true turns the nullable result into a
 * plain Boolean.
 */
private fun opensMemorySettings(intent: Intent?): Boolean {
    return intent?.getBooleanExtra(MainActivity.EXTRA_OPEN_MEMORY_SETTINGS, false) == true
}

private fun opensHome(intent: Intent?): Boolean {
    return intent?.getBooleanExtra(MainActivity.EXTRA_OPEN_HOME, false) == true
}

private fun requestsMicrophonePermissionRecovery(intent: Intent?): Boolean {
    return intent?.getBooleanExtra(MainActivity.EXTRA_REQUEST_MICROPHONE_PERMISSION_RECOVERY, false) == true
}
