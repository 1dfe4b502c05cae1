/*
 * Fixes one notification ID, and the paused notification reuses it, stays ongoing and never
 * auto-cancels.
 */
package com.wellezo.domain.audio

object SmartMemoryNotificationPolicy {
    const val NOTIFICATION_ID = 1001

    fun pausedUsesSeparateNotificationId(): Boolean = false

    fun pausedNotificationOngoing(): Boolean = true

    fun pausedNotificationAutoCancel(): Boolean = false
}
