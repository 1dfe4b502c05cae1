/*
 * Holds the battery and storage thresholds and the stateless checks built on them. Each critical
 * threshold sits below its recovery threshold, so a latch set by a critical check stays set until
 * the matching reset check passes.
 */
package com.wellezo.domain.safety

/** Resource-safety thresholds and the checks built on them. */
object CriticalResourcePolicy {
    const val CRITICAL_BATTERY_PERCENT = 5
    /**
     * At 6 percent the battery is neither critical nor recovered, so an existing latch stays as it
     * is.
     */
    const val BATTERY_RECOVERY_PERCENT = 7
    const val OPTIONAL_LOW_BATTERY_PERCENT = 15
    const val CRITICAL_FREE_BYTES = 64L * 1_048_576L
    const val STORAGE_RECOVERY_BYTES = 128L * 1_048_576L

    /**
     * Null or negative readings never count as critical.
     */
    fun isBatteryCritical(percent: Int?): Boolean = percent != null && percent in 0..CRITICAL_BATTERY_PERCENT

    fun canResetBatteryLatch(percent: Int?): Boolean = percent != null && percent >= BATTERY_RECOVERY_PERCENT

    fun shouldPauseForOptionalLowBattery(percent: Int?, enabled: Boolean): Boolean {
        // The range 6..15 starts just above the critical level, so this pause never overlaps the
        // critical check.
        return enabled && percent != null && percent in (CRITICAL_BATTERY_PERCENT + 1)..OPTIONAL_LOW_BATTERY_PERCENT
    }

    // An unknown target free space counts as critical.
    fun isStorageCritical(state: PhysicalStorageState): Boolean {
        // Pending bytes are taken from each free figure. For example, 100 MiB cache free with 40
        // MiB pending leaves 60 MiB, which is at or below 64 MiB and so critical.
        return state.cacheFreeBytes.coerceAtLeast(0L) - state.pendingFinalizationBytes.coerceAtLeast(0L) <= CRITICAL_FREE_BYTES ||
            state.targetFreeBytes == null ||
            state.targetFreeBytes.coerceAtLeast(0L) - state.pendingFinalizationBytes.coerceAtLeast(0L) <= CRITICAL_FREE_BYTES
    }

    fun canResetStorageLatch(state: PhysicalStorageState): Boolean {
        return state.cacheFreeBytes.coerceAtLeast(0L) - state.pendingFinalizationBytes.coerceAtLeast(0L) >= STORAGE_RECOVERY_BYTES &&
            state.targetFreeBytes != null &&
            state.targetFreeBytes.coerceAtLeast(0L) - state.pendingFinalizationBytes.coerceAtLeast(0L) >= STORAGE_RECOVERY_BYTES
    }
}
