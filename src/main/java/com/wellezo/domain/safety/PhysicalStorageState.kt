/*
 * Free space on the cache and target volumes, plus bytes still awaiting finalization.
 */
package com.wellezo.domain.safety

data class PhysicalStorageState(
    val cacheFreeBytes: Long,
    val targetFreeBytes: Long?,
    val pendingFinalizationBytes: Long = 0L
)
