/*
 * The outcomes of a recording export: one or more content URIs ready for a share chooser, a
 * premium requirement, or a failure message.
 */
package com.wellezo.domain.model

sealed interface RecordingExportResult {
    data class ShareSingleReady(val contentUri: String, val mimeType: String, val chooserTitle: String) : RecordingExportResult
    /**
     * Uses one shared MIME type and chooser title for every URI in the list.
     */
    data class ShareMultipleReady(
        val contentUris: List<String>,
        val mimeType: String,
        val chooserTitle: String
    ) : RecordingExportResult
    data object RequiresPremium : RecordingExportResult
    data class Failure(val message: String) : RecordingExportResult
}
