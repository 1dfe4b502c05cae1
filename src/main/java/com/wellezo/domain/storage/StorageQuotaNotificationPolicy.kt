package com.wellezo.domain.storage

/**
 * All quota messages share this single notification id.
 */
object StorageQuotaNotificationPolicy {
    /** Stable notification id for local-storage quota messages. */
    const val NOTIFICATION_ID = 1101
}
