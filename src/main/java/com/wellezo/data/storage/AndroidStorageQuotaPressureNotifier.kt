/*
 * Posts two kinds of storage message, quota pressure and protected library, on one channel and one
 * notification id. post() makes sure the channel exists, builds the message with its kind stored
 * in the extras, and posts it. cancel() reads that extra back from the active notifications. So
 * cancelling one kind leaves a message of the other kind in place, even if that message replaced
 * the first.
 */
package com.wellezo.data.storage

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.os.bundleOf
import com.wellezo.R
import com.wellezo.core.locale.localizedString
import com.wellezo.domain.storage.StorageQuotaNotificationPolicy
import com.wellezo.domain.storage.StorageQuotaPressureNotifier
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Posts the local-storage quota messages on one notification id, so a newer message replaces an
 * older one; each cancel removes only its own kind of message. Tapping opens the app.
 */
@Singleton
class AndroidStorageQuotaPressureNotifier @Inject constructor(
    @ApplicationContext private val context: Context,
) : StorageQuotaPressureNotifier {
    override fun notifyQuotaPressure() = post(
        KIND_QUOTA_PRESSURE,
        R.string.storage_quota_full_notification_title,
        R.string.storage_quota_full_notification_text,
    )

    override fun cancelQuotaPressure() = cancel(KIND_QUOTA_PRESSURE)

    /**
     * expired selects the expired-access texts; otherwise the over-the-free-limit texts are shown.
     */
    override fun notifyProtectedLibrary(expired: Boolean) = if (expired) {
        post(KIND_PROTECTED_LIBRARY, R.string.storage_access_expired_title, R.string.trial_expired_full_text)
    } else {
        post(KIND_PROTECTED_LIBRARY, R.string.storage_free_over_limit_title, R.string.storage_free_over_limit_message)
    }

    override fun cancelProtectedLibraryNotice() = cancel(KIND_PROTECTED_LIBRARY)

    private fun post(kind: String, titleRes: Int, textRes: Int) {
        // Creating an existing channel keeps its user settings and only refreshes its texts.
        context.getSystemService(NotificationManager::class.java)?.createNotificationChannel(
            NotificationChannel(
                CHANNEL_ID,
                context.localizedString(R.string.storage_quota_notification_channel_name),
                NotificationManager.IMPORTANCE_DEFAULT,
            ).apply { description = context.localizedString(R.string.storage_quota_notification_channel_description) },
        )
        // Read once and used both as the short content text and as the expanded big-text body.
        val text = context.localizedString(textRes)
        // Null when the package has no launch intent; the notification is then posted without a
        // tap action.
        val content = context.packageManager.getLaunchIntentForPackage(context.packageName)?.let {
            // The notification id doubles as the request code. FLAG_UPDATE_CURRENT refreshes an
            // existing matching PendingIntent, and a mutability flag such as FLAG_IMMUTABLE is
            // required from API 31.
            PendingIntent.getActivity(
                context,
                StorageQuotaNotificationPolicy.NOTIFICATION_ID,
                it,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
            )
        }
        // setOnlyAlertOnce keeps a replacement on the same id from alerting again. setAutoCancel
        // dismisses the message on tap. The kind extra is what cancel() later matches.
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_notification_mic)
            .setContentTitle(context.localizedString(titleRes))
            .setContentText(text)
            .setStyle(NotificationCompat.BigTextStyle().bigText(text))
            .setContentIntent(content)
            .setAutoCancel(true)
            .setOnlyAlertOnce(true)
            .addExtras(bundleOf(EXTRA_KIND to kind))
            .build()
        // notify throws when posting is not permitted; the message is then dropped.
        try {
            NotificationManagerCompat.from(context).notify(StorageQuotaNotificationPolicy.NOTIFICATION_ID, notification)
        } catch (_: SecurityException) {
        }
    }

    private fun cancel(kind: String) {
        val manager = NotificationManagerCompat.from(context)
        // Only a shown notification with the shared id and the same kind counts. For example,
        // cancelQuotaPressure while a protected-library message is showing finds no match and
        // cancels nothing.
        val shown = manager.activeNotifications.any {
            it.id == StorageQuotaNotificationPolicy.NOTIFICATION_ID &&
                it.notification.extras.getString(EXTRA_KIND) == kind
        }
        if (shown) manager.cancel(StorageQuotaNotificationPolicy.NOTIFICATION_ID)
    }

    /**
     * The kind strings are stored in posted notifications under EXTRA_KIND. If these values
     * change, cancel() no longer matches messages posted with the old values.
     */
    private companion object {
        const val CHANNEL_ID = "storage_quota"
        const val EXTRA_KIND = "com.wellezo.storage_quota_kind"
        const val KIND_QUOTA_PRESSURE = "quota_pressure"
        const val KIND_PROTECTED_LIBRARY = "protected_library"
    }
}
