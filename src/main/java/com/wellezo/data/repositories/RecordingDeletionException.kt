/*
 * IOException that reports how many recordings could not be deleted and keeps the underlying
 * cause.
 */
package com.wellezo.data.repositories

import java.io.IOException

internal class RecordingDeletionException(
    val failedCount: Int,
    cause: Throwable
) : IOException("Unable to delete $failedCount recording(s)", cause)
