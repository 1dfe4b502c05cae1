package com.wellezo.domain.storage

/** A recording considered for quota eviction. */
data class StorageQuotaCandidate(
    val id: Long,
    val sizeBytes: Long,
    val isFavorite: Boolean,
    val startedAtEpochMillis: Long,
)
