/*
 * Walks the permission screen through its three steps with the real Android permission manager
 * over Robolectric's shadows: microphone, then notifications, then battery optimization. Grants
 * are set on the application shadow before the screen asks, and a denial is delivered by hand
 * through onRequestPermissionsResult with the request code the activity recorded. A denied
 * notification permission leads to the app details settings, and returning from there re-checks
 * the permission. Skipping the last step marks permissions completed, which the fake repository
 * turns into the main destination.
 */
package com.wellezo.presentation.screens.permissions

import android.Manifest
import android.content.pm.PackageManager
import android.provider.Settings
import com.wellezo.core.permissions.AndroidPermissionManager
import com.wellezo.domain.model.AppDestination
import com.wellezo.domain.repository.AppFlowRepository
import com.wellezo.testing.ComposeTestSupport
import kotlinx.coroutines.flow.MutableStateFlow
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PermissionScreenTest {
    @Test
    fun microphoneThenDeniedNotificationsToAppSettingsThenSkipBattery() {
        val app = RuntimeEnvironment.getApplication()
        val appFlow = object : AppFlowRepository {
            override val destination = MutableStateFlow(AppDestination.PERMISSIONS)
            override suspend fun markOnboardingCompleted() = Unit
            override suspend fun markPermissionsCompleted() { destination.value = AppDestination.MAIN }
        }
        // The real permission manager reads the application's permission state, so shadow grants
        // decide what it reports.
        val viewModel = PermissionViewModel(appFlow, AndroidPermissionManager(app))
        val activity = ComposeTestSupport.setContent { PermissionScreen(viewModel = viewModel) }

        // Granted microphone: the request answers at once and the notifications step follows.
        ComposeTestSupport.find("Microphone", substring = true)
        // Granted before the request, so Allow completes at once and the step advances without a
        // dialog result.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        ComposeTestSupport.click("Allow")
        assertEquals(PermissionStep.NOTIFICATIONS, viewModel.uiState.value.currentStep)

        // Denied notifications: the step offers the app's system settings.
        ComposeTestSupport.click("Allow")
        // Robolectric records the request; its code is reused to answer as if the user had denied.
        val request = shadowOf(activity).lastRequestedPermission
        activity.onRequestPermissionsResult(
            request.requestCode,
            arrayOf(Manifest.permission.POST_NOTIFICATIONS),
            intArrayOf(PackageManager.PERMISSION_DENIED),
        )
        // Lets the screen process the denial before the settings button is looked up.
        ComposeTestSupport.idle()
        ComposeTestSupport.click("Open settings", substring = true)
        // Settings are opened for a result, so the screen is told when the user comes back.
        val settings = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.action)

        // Granted there and back: the battery step, which can be skipped.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // The result code is cancelled, yet the step advances because the permission is now
        // granted.
        shadowOf(activity).receiveResult(settings.intent, android.app.Activity.RESULT_CANCELED, null)
        ComposeTestSupport.idle()
        assertEquals(PermissionStep.BATTERY_OPTIMIZATION, viewModel.uiState.value.currentStep)
        ComposeTestSupport.click("Skip")
        assertEquals(AppDestination.MAIN, appFlow.destination.value)
    }
}
