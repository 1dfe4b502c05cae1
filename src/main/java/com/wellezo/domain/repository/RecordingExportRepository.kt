/*
 * Prepares recordings for export as single items, bulk lists or folders, and can then write the
 * prepared content URIs to a chosen destination URI or tree URI. Only bulk and single preparation
 * must be implemented. By default, folder export and both destination writes throw
 * IllegalStateException, and discarding prepared exports does nothing.
 */
package com.wellezo.domain.repository

import com.wellezo.domain.model.RecordingExportFolder
import com.wellezo.domain.model.RecordingExportItem
import com.wellezo.domain.model.RecordingExportResult

interface RecordingExportRepository {
    suspend fun prepareBulkRecordingsExport(recordings: List<RecordingExportItem>): RecordingExportResult

    suspend fun prepareFolderExport(folders: List<RecordingExportFolder>): RecordingExportResult {
        error("Folder export is not supported")
    }

    suspend fun prepareSingleRecordingExport(
        filePath: String,
        displayName: String,
    ): RecordingExportResult

    suspend fun writePreparedSingleExport(
        contentUri: String,
        destinationUri: String,
    ): ExportDestinationResult {
        error("Destination export is not supported")
    }

    suspend fun writePreparedBulkExport(
        contentUris: List<String>,
        destinationTreeUri: String,
    ): ExportDestinationResult {
        error("Destination export is not supported")
    }

    fun discardPreparedExport(contentUris: List<String>) = Unit
}
