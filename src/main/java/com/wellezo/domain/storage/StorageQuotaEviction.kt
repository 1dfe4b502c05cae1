/*
 * Plans which recordings to delete so local usage fits a byte cap, walking the list oldest first
 * and counting retained trash toward usage; it only returns a plan and deletes nothing.
 */
package com.wellezo.domain.storage

object StorageQuotaEviction {
    /**
     * Selects oldest non-favorite rows until local payload fits the cap.
     * Favorites and the newest capture are never selected.
     */
    fun plan(
        recordingsOldestFirst: List<StorageQuotaCandidate>,
        maxBytes: Long,
        retainedTrashBytes: Long = 0L,
    ): StorageQuotaEvictionResult {
        val cap = maxBytes.coerceAtLeast(0L)
        val retainedTrash = retainedTrashBytes.coerceAtLeast(0L)
        // Negative sizes count as zero, both here and when subtracting below.
        var remaining = retainedTrash + recordingsOldestFirst.sumOf { it.sizeBytes.coerceAtLeast(0L) }
        // An empty list can still be over the cap, for example when trash alone exceeds it, and
        // then reports withinQuota false.
        if (remaining <= cap || recordingsOldestFirst.isEmpty()) {
            return StorageQuotaEvictionResult(
                idsToDelete = emptyList(),
                remainingBytes = remaining,
                withinQuota = remaining <= cap,
                evictionOccurred = false,
            )
        }

        // Newest is chosen by start time, with ties going to the higher id, regardless of list
        // order.
        val newestId = recordingsOldestFirst.maxWith(
            compareBy<StorageQuotaCandidate> { it.startedAtEpochMillis }.thenBy { it.id },
        ).id
        val victimIds = mutableListOf<Long>()
        for (candidate in recordingsOldestFirst) {
            // Example: cap 5, trash 1, sizes 3, 2 and 4 with the last newest; remaining goes from
            // 10 to 7, then to 5, and the loop stops.
            if (remaining <= cap) break
            if (candidate.isFavorite || candidate.id == newestId) continue
            victimIds += candidate.id
            remaining -= candidate.sizeBytes.coerceAtLeast(0L)
            if (remaining < 0) remaining = 0L
        }
        return StorageQuotaEvictionResult(
            idsToDelete = victimIds,
            remainingBytes = remaining,
            withinQuota = remaining <= cap,
            evictionOccurred = victimIds.isNotEmpty(),
        )
    }
}
