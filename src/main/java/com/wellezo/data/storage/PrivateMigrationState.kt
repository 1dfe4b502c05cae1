/*
 * Snapshot of migration progress: counts processed, failed and awaiting cleanup, plus whether
 * space ran out.
 */
package com.wellezo.data.storage

data class PrivateMigrationState(
    val running: Boolean = false,
    val processed: Int = 0,
    val total: Int = 0,
    val failed: Int = 0,
    val cleanupPending: Int = 0,
    val insufficientSpace: Boolean = false
)
