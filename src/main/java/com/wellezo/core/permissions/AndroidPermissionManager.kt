/*
 * Answers permission and battery-optimization questions for the recording flow. It also builds the
 * settings intents that let the user change these settings. Nothing is cached, so
 * RecordingLifecycleCoordinator re-reads the microphone permission whenever the user comes to the
 * foreground or leaves it.
 */
package com.wellezo.core.permissions

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import android.provider.Settings
import androidx.core.content.ContextCompat
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Answers from the system each time it is asked, so a permission changed in system settings is
 * seen on the next call.
 */
@Singleton
class AndroidPermissionManager @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    fun isRecordAudioGranted(): Boolean = isGranted(Manifest.permission.RECORD_AUDIO)

    /**
     * Below API 33 notifications need no runtime permission, so they count as granted.
     */
    fun isNotificationGranted(): Boolean =
        !isNotificationPermissionRequired() || isGranted(Manifest.permission.POST_NOTIFICATIONS)

    /**
     * TIRAMISU is API 33, the first level with the POST_NOTIFICATIONS runtime permission.
     */
    fun isNotificationPermissionRequired(): Boolean =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU

    fun isBatteryOptimizationSupported(): Boolean =
        context.getSystemService(PowerManager::class.java) != null

    /**
     * With no PowerManager the call chain yields null, and "== true" turns that into false.
     */
    fun isBatteryOptimizationDisabled(): Boolean =
        context.getSystemService(PowerManager::class.java)
            ?.isIgnoringBatteryOptimizations(context.packageName) == true

    fun createAppSettingsIntent(): Intent =
        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))

    /**
     * The package URI points the system dialog at this app.
     */
    fun createBatteryOptimizationIntent(): Intent =
        Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, Uri.fromParts("package", context.packageName, null))

    /**
     * Any result other than PERMISSION_GRANTED, including a denial, counts as not granted.
     */
    private fun isGranted(permission: String): Boolean =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
}
