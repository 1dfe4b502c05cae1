/*
 * Builds and posts the recorder's notifications: a silent ongoing notice for active recording, a
 * paused notice with a Resume action unless the storage quota is blocked, and safety notices for
 * boot activation, lost microphone permission and critical pauses. Two channels carry them: a
 * low-importance quiet channel for active and paused notices, and a default-importance safety
 * channel for the rest. Each builder first ensures its channel exists, and the quiet path also
 * deletes channels under the older ids. Every tap opens MainActivity through openAppIntent, and
 * the extras it adds choose the screen.
 */
package com.wellezo.data.audio

import android.Manifest
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.wellezo.MainActivity
import com.wellezo.R
import com.wellezo.core.locale.localizedString
import com.wellezo.domain.audio.SmartMemoryNotificationPolicy
import com.wellezo.domain.usecases.EnforceStorageQuotaUseCase
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class RecordingNotificationManager @Inject constructor(
    @ApplicationContext private val context: Context,
    private val quota: EnforceStorageQuotaUseCase,
) {
    /**
     * Alias kept so callers asking for the generic notification get the active recording one.
     */
    fun createNotification(): Notification = createActiveNotification()

    fun createActiveNotification(): Notification {
        // A channel must exist before a notification can be posted to it on Android 8 and later,
        // so it is checked on every build; this also recreates the channel if it was deleted.
        ensureQuietForegroundChannel()
        // Ongoing, silent, low priority and local-only, with onlyAlertOnce, so rebuilding it never
        // makes a sound. Request code 0 keeps its PendingIntent apart from the others, which use
        // notification ids as request codes.
        return NotificationCompat.Builder(context, CHANNEL_ID)
            .setContentTitle(context.localizedString(R.string.recording_notification_title))
            .setContentText(context.localizedString(R.string.recording_notification_text))
            .setSmallIcon(R.drawable.ic_notification_mic)
            .setContentIntent(openAppIntent(0))
            .setOngoing(true)
            .setSilent(true)
            .setOnlyAlertOnce(true)
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .setCategory(NotificationCompat.CATEGORY_SERVICE)
            .setShowWhen(false)
            .setLocalOnly(true)
            .build()
    }

    fun showBootActivationRequiredNotification() {
        // Posts only below API 33, where no runtime notification permission exists, or when
        // POST_NOTIFICATIONS is granted; otherwise the call does nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ||
            ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) ==
            PackageManager.PERMISSION_GRANTED
        ) {
            ensureSafetyChannel()
            val notification = NotificationCompat.Builder(context, SAFETY_CHANNEL_ID)
                .setContentTitle(context.localizedString(R.string.recording_boot_activation_title))
                .setContentText(context.localizedString(R.string.recording_boot_activation_body))
                .setSmallIcon(R.drawable.ic_notification_mic)
                .setContentIntent(openAppIntent(7401, openHome = true))
                .setAutoCancel(true)
                .build()
            // Any exception from notify is caught and dropped, so a posting failure never reaches
            // the caller.
            runCatching {
                NotificationManagerCompat.from(context).notify(
                    7401,
                    notification,
                )
            }
        }
    }

    /**
     * The wording and the Resume action depend on the quota state read at build time, so the
     * notice must be rebuilt and reposted to reflect a later change.
     */
    fun createPausedNotification(): Notification {
        ensureQuietForegroundChannel()
        deleteLegacyPausedChannel()
        // NOTIFICATION_ID as request code with FLAG_UPDATE_CURRENT means every build reuses one
        // broadcast PendingIntent to ResumeMemoryReceiver instead of adding new ones.
        val resumeIntent = PendingIntent.getBroadcast(
            context,
            NOTIFICATION_ID,
            Intent(context, ResumeMemoryReceiver::class.java),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
        )
        // Example: blocked = false gives the memory-paused title and text plus a Resume button;
        // blocked = true gives the quota-full title and text with no button, and a tap still opens
        // home.
        val blocked = quota.blocked.value
        val builder = NotificationCompat.Builder(context, CHANNEL_ID)
            .setContentTitle(
                context.localizedString(
                    if (blocked) {
                        R.string.storage_quota_full_notification_title
                    } else {
                        R.string.memory_paused_notification_title
                    },
                ),
            )
            .setContentText(
                context.localizedString(
                    if (blocked) {
                        R.string.storage_quota_full_notification_text
                    } else {
                        R.string.memory_paused_notification_text
                    },
                ),
            )
            .setSmallIcon(R.drawable.ic_notification_mic)
            .setContentIntent(openAppIntent(NOTIFICATION_ID, openHome = true))
        if (!blocked) {
            builder.addAction(
                0,
                context.localizedString(R.string.memory_paused_notification_resume),
                resumeIntent,
            )
        }
        // Whether the user can swipe the notice away or a tap dismisses it is decided by
        // SmartMemoryNotificationPolicy, not here.
        return builder
            .setOngoing(SmartMemoryNotificationPolicy.pausedNotificationOngoing())
            .setAutoCancel(SmartMemoryNotificationPolicy.pausedNotificationAutoCancel())
            .setSilent(true)
            .setOnlyAlertOnce(true)
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .setCategory(NotificationCompat.CATEGORY_SERVICE)
            .setShowWhen(false)
            .setLocalOnly(true)
            .build()
    }

    fun showPausedNotification() {
        // Returns early on API 33 and later without the permission. This notify is not wrapped in
        // runCatching, unlike the safety notices, so an exception from it reaches the caller.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) !=
            PackageManager.PERMISSION_GRANTED
        ) {
            return
        }
        // Posted under NOTIFICATION_ID, so it replaces any notice with that id, and
        // cancelPausedNotification removes it.
        NotificationManagerCompat.from(context).notify(NOTIFICATION_ID, createPausedNotification())
    }

    fun cancelPausedNotification() {
        NotificationManagerCompat.from(context).cancel(NOTIFICATION_ID)
    }

    fun showMicrophonePermissionRequiredNotification() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ||
            ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) ==
            PackageManager.PERMISSION_GRANTED
        ) {
            ensureSafetyChannel()
            // The tap carries both open_home and request_microphone_permission_recovery. Its
            // notification id doubles as request code, which keeps these extras from overwriting
            // another notice's PendingIntent.
            val notification = NotificationCompat.Builder(context, SAFETY_CHANNEL_ID)
                .setContentTitle(context.localizedString(R.string.microphone_permission_recovery_notification_title))
                .setContentText(context.localizedString(R.string.microphone_permission_recovery_notification_text))
                .setSmallIcon(R.drawable.ic_notification_mic)
                .setContentIntent(
                    openAppIntent(
                        MICROPHONE_PERMISSION_NOTIFICATION_ID,
                        openHome = true,
                        requestMicrophonePermissionRecovery = true,
                    ),
                )
                .setAutoCancel(true)
                .setOnlyAlertOnce(true)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setCategory(NotificationCompat.CATEGORY_STATUS)
                .build()
            runCatching {
                NotificationManagerCompat.from(context).notify(
                    MICROPHONE_PERMISSION_NOTIFICATION_ID,
                    notification,
                )
            }
        }
    }

    fun cancelMicrophonePermissionRequiredNotification() {
        NotificationManagerCompat.from(context).cancel(MICROPHONE_PERMISSION_NOTIFICATION_ID)
    }

    fun showCriticalPauseNotification(
        reason: CriticalPauseReason,
        recordingSaved: Boolean,
        finalizationFailed: Boolean,
    ) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ||
            ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) ==
            PackageManager.PERMISSION_GRANTED
        ) {
            ensureSafetyChannel()
            // Branches are checked in order, so finalizationFailed overrides everything. Example:
            // LOW_BATTERY with saved = true gives the low-battery text; PHYSICAL_STORAGE with
            // saved = false gives the low-storage paused text; any reason with failed = true gives
            // the save-failed text.
            val messageRes = when {
                finalizationFailed -> R.string.recording_safety_save_failed_notification_text
                reason == CriticalPauseReason.LOW_BATTERY && recordingSaved ->
                    R.string.recording_low_battery_notification_text
                reason == CriticalPauseReason.LOW_BATTERY ->
                    R.string.recording_low_battery_paused_notification_text
                recordingSaved -> R.string.recording_low_storage_notification_text
                else -> R.string.recording_low_storage_paused_notification_text
            }
            // Each reason has its own id, so a battery notice and a storage notice can show
            // together, while a repeat of one reason replaces its earlier notice. The exhaustive
            // when makes any new enum entry a compile error until it gets an id.
            val notificationId = when (reason) {
                CriticalPauseReason.LOW_BATTERY -> LOW_BATTERY_NOTIFICATION_ID
                CriticalPauseReason.PHYSICAL_STORAGE,
                CriticalPauseReason.PERSISTENCE_FAILED -> LOW_STORAGE_NOTIFICATION_ID
            }
            val text = context.localizedString(messageRes)
            // BigTextStyle lets the longer message expand beyond one line; the tap opens memory
            // settings.
            val notification = NotificationCompat.Builder(context, SAFETY_CHANNEL_ID)
                .setContentTitle(context.localizedString(R.string.recording_safety_notification_title))
                .setContentText(text)
                .setStyle(NotificationCompat.BigTextStyle().bigText(text))
                .setSmallIcon(R.drawable.ic_notification_mic)
                .setContentIntent(openAppIntent(notificationId, openMemorySettings = true))
                .setAutoCancel(true)
                .setOnlyAlertOnce(true)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setCategory(NotificationCompat.CATEGORY_STATUS)
                .build()
            runCatching {
                NotificationManagerCompat.from(context).notify(notificationId, notification)
            }
        }
    }

    /**
     * Creates the channel only when absent; once a channel exists, the app cannot change its
     * importance, sound or vibration, so these settings apply only at first creation.
     */
    private fun ensureQuietForegroundChannel() {
        val manager = context.getSystemService(NotificationManager::class.java)!!
        if (manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(
                NotificationChannel(
                    CHANNEL_ID,
                    context.localizedString(R.string.recording_notification_channel_name),
                    NotificationManager.IMPORTANCE_LOW,
                ).apply {
                    description = context.localizedString(R.string.recording_notification_channel_description)
                    setShowBadge(false)
                    enableVibration(false)
                    enableLights(false)
                    // A null sound together with IMPORTANCE_LOW keeps this channel silent.
                    setSound(null, null)
                    lockscreenVisibility = Notification.VISIBILITY_PUBLIC
                },
            )
        }
        // Older channel ids are deleted only after the current channel exists, and any exception
        // from a deletion is ignored.
        if (manager.getNotificationChannel(LEGACY_CHANNEL_ID) != null) {
            runCatching { manager.deleteNotificationChannel(LEGACY_CHANNEL_ID) }
        }
        if (manager.getNotificationChannel(PREVIOUS_QUIET_CHANNEL_ID) != null) {
            runCatching { manager.deleteNotificationChannel(PREVIOUS_QUIET_CHANNEL_ID) }
        }
        deleteLegacyPausedChannel()
    }

    private fun deleteLegacyPausedChannel() {
        val manager = context.getSystemService(NotificationManager::class.java)!!
        if (manager.getNotificationChannel(LEGACY_PAUSED_CHANNEL_ID) != null) {
            runCatching { manager.deleteNotificationChannel(LEGACY_PAUSED_CHANNEL_ID) }
        }
    }

    private fun ensureSafetyChannel() {
        val manager = context.getSystemService(NotificationManager::class.java)!!
        // An early return means name, description and badge take effect only the first time.
        // IMPORTANCE_DEFAULT gives these notices the channel's default sound, unlike the quiet
        // channel.
        if (manager.getNotificationChannel(SAFETY_CHANNEL_ID) != null) return
        manager.createNotificationChannel(
            NotificationChannel(
                SAFETY_CHANNEL_ID,
                context.localizedString(R.string.recording_safety_notification_channel_name),
                NotificationManager.IMPORTANCE_DEFAULT,
            ).apply {
                description = context.localizedString(R.string.recording_safety_notification_channel_description)
                setShowBadge(true)
            },
        )
    }

    /**
     * Each flag adds a boolean extra for MainActivity. CLEAR_TOP with SINGLE_TOP reuses a running
     * MainActivity instead of stacking a new one. Since FLAG_UPDATE_CURRENT replaces the extras of
     * an existing PendingIntent with the same request code, every notice passes its own code.
     */
    private fun openAppIntent(
        requestCode: Int,
        openHome: Boolean = false,
        openMemorySettings: Boolean = false,
        requestMicrophonePermissionRecovery: Boolean = false,
    ): PendingIntent {
        val activityIntent = Intent(context, MainActivity::class.java).apply {
            if (openHome) putExtra("open_home", true)
            if (openMemorySettings) putExtra("open_memory_settings", true)
            if (requestMicrophonePermissionRecovery) {
                putExtra("request_microphone_permission_recovery", true)
            }
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        }
        return PendingIntent.getActivity(
            context,
            requestCode,
            activityIntent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
        )
    }

    /**
     * Only the safety channel id is private; the other channel and notification ids are public so
     * other classes can post under or match them.
     */
    companion object {
        const val CHANNEL_ID = "smart_memory_foreground_v2"
        const val LEGACY_CHANNEL_ID = "recording_service"
        const val PREVIOUS_QUIET_CHANNEL_ID = "smart_memory_foreground_quiet"
        const val LEGACY_PAUSED_CHANNEL_ID = "memory_paused"
        private const val SAFETY_CHANNEL_ID = "recording_safety_pause"
        const val NOTIFICATION_ID = 1001
        const val LOW_BATTERY_NOTIFICATION_ID = 1201
        const val LOW_STORAGE_NOTIFICATION_ID = 1202
        const val MICROPHONE_PERMISSION_NOTIFICATION_ID = 1203
    }
}
