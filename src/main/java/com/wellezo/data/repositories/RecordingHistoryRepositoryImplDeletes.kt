/*
 * Moves the given recordings to the trash while holding the repository's mutation lock, so
 * concurrent mutations cannot interleave with it.
 */
package com.wellezo.data.repositories

import com.wellezo.domain.model.RecordingDeletionReason

import kotlinx.coroutines.sync.withLock

suspend fun RecordingHistoryRepositoryImpl.deleteRecordings(ids: Collection<Long>) {
    if (ids.isEmpty()) return
    mutationMutex.withLock {
        // Duplicates are removed first, so ids [5, 5] count as one and get USER_DELETE rather than
        // USER_BULK_DELETE.
        val distinctIds = ids.distinct()
        val reason =
            if (distinctIds.size == 1) RecordingDeletionReason.USER_DELETE else RecordingDeletionReason.USER_BULK_DELETE
        recordingDao.getByIds(distinctIds).forEach {
            // Recordings already in the trash are skipped.
            if (it.deletedAt == null) {
                trashRecording(it, System.currentTimeMillis(), reason)
            }
        }
    }
}
