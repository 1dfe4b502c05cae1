/*
 * Posts two trial notices for users who are not premium: a warning one day before the trial
 * expires, and an expiry notice once it has. start launches one collector on the entitlement flow.
 * On each emission it calls reconcile, sleeps until the boundary that call returns, and repeats;
 * collectLatest restarts this loop whenever entitlement changes. reconcile runs under a mutex on
 * the IO dispatcher. It records each due notice in shared preferences against the trial start,
 * posts the notice, and arms an alarm to TrialBoundaryReceiver for the next boundary.
 */
package com.wellezo.data.storage

import android.app.AlarmManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.wellezo.MainActivity
import com.wellezo.R
import com.wellezo.core.locale.localizedString
import com.wellezo.domain.entitlement.EntitlementTier
import com.wellezo.domain.entitlement.TrialNoticePolicy
import com.wellezo.domain.repository.EntitlementRepository
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

@Singleton
class TrialNotificationScheduler @Inject constructor(
    @ApplicationContext private val context: Context,
    private val entitlement: EntitlementRepository,
    private val scope: CoroutineScope
) {
    /**
     * compareAndSet lets only the first caller through, so concurrent calls still launch a single
     * collector.
     */
    private val started = AtomicBoolean(false)
    /**
     * reconcile is public and also runs from the loop; the lock keeps two runs from both reading
     * the delivery record before either commits it.
     */
    private val mutex = Mutex()
    private val preferences by lazy {
        context.getSharedPreferences("trial_notices", Context.MODE_PRIVATE)
    }
    private val alarms get() = context.getSystemService(AlarmManager::class.java)!!

    fun start() {
        if (!started.compareAndSet(false, true)) return
        scope.launch {
            entitlement.entitlement.collectLatest {
                var next = reconcile()
                while (next != null) {
                    // A boundary already past would give a zero or negative wait; for example, 500
                    // ms late gives a 1 ms delay, after which reconcile returns the next boundary
                    // or null.
                    delay((next - System.currentTimeMillis()).coerceAtLeast(1L))
                    next = reconcile()
                }
            }
        }
    }

    suspend fun reconcile(): Long? = withContext(Dispatchers.IO) {
        mutex.withLock {
        val snapshot = entitlement.current()
        val notifications = NotificationManagerCompat.from(context)
        if (snapshot.tier == EntitlementTier.PREMIUM) {
            alarms.cancel(alarm())
            notifications.cancel(WARNING_ID)
            notifications.cancel(EXPIRED_ID)
            return@withLock null
        }
        // Without both timestamps nothing is posted and any armed alarm is left in place.
        val expires = snapshot.trialExpiresAtEpochMillis ?: return@withLock null
        val start = snapshot.trialStartedAtEpochMillis ?: return@withLock null
        val now = System.currentTimeMillis()
        // The commit in the condition runs only after shouldDeliver passes, and a false result
        // from a failed write skips posting.
        val due = TrialNoticePolicy.due(snapshot, now)
        // Delivery is recorded per trial start before posting, so each notice shows once.
        if (due != null &&
            TrialNoticePolicy.shouldDeliver(
                due,
                start,
                preferences.getLong("WARNING", Long.MIN_VALUE),
                preferences.getLong("EXPIRED", Long.MIN_VALUE)
            ) &&
            preferences.edit().putLong(due.name, start).commit()
        ) {
            val warning = due == TrialNoticePolicy.Notice.WARNING
            // Creating a channel whose id already exists does not add a second channel, so this
            // can run on every delivery.
            context.getSystemService(NotificationManager::class.java)!!.createNotificationChannel(
                NotificationChannel(CHANNEL, context.localizedString(R.string.paywall_title), NotificationManager.IMPORTANCE_DEFAULT)
            )
            val title = context.localizedString(if (warning) R.string.trial_warning_title else R.string.trial_expired_title)
            val text = context.localizedString(if (warning) R.string.trial_warning_text else R.string.trial_expired_text)
            // A PendingIntent's identity includes whether it targets an activity or a broadcast,
            // so sharing this request code with alarm() does not merge the two.
            val content = PendingIntent.getActivity(
                context,
                WARNING_ID,
                Intent(context, MainActivity::class.java).putExtra("open_home", true),
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )
            // The expiry notice replaces the warning, so a warning still showing is removed.
            if (!warning) notifications.cancel(WARNING_ID)
            val notification = NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(R.drawable.ic_notification_mic)
                .setContentTitle(title)
                .setContentText(text)
                .setStyle(NotificationCompat.BigTextStyle().bigText(text))
                .setContentIntent(content)
                .setAutoCancel(true)
                .setOnlyAlertOnce(true)
                .build()
            val id = if (warning) WARNING_ID else EXPIRED_ID
            // Posting can be denied without notification permission; the delivery stays recorded,
            // so that notice is not retried.
            try {
                notifications.notify(id, notification)
            } catch (_: SecurityException) {}
        }
        // The warning boundary lies one day before expiry.
        val warningAt = expires - 86_400_000L
        // With now = 0 and expires = 172_800_000, warningAt is 86_400_000 and is returned. At now
        // = 100_000_000 expires is returned. Past expiry the result is null, which cancels the
        // alarm and ends the loop.
        val next = when {
            now < warningAt -> warningAt
            now < expires -> expires
            else -> null
        }
        if (next == null) alarms.cancel(alarm())
        else alarms.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, next, alarm())
        next
        }
    }

    /**
     * The same request code and intent are used each time, so cancel and set both act on a single
     * alarm.
     */
    private fun alarm() = PendingIntent.getBroadcast(
        context,
        WARNING_ID,
        Intent(context, TrialBoundaryReceiver::class.java),
        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
    )

    private companion object {
        const val CHANNEL = "trial_boundaries"
        const val WARNING_ID = 1201
        const val EXPIRED_ID = 1202
    }
}
