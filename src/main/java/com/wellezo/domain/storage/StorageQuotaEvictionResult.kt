/*
 * Eviction plan holding the ids to delete, the resulting usage and the cap check.
 */
package com.wellezo.domain.storage

data class StorageQuotaEvictionResult(
    val idsToDelete: List<Long>,
    val remainingBytes: Long,
    val withinQuota: Boolean,
    val evictionOccurred: Boolean,
)
