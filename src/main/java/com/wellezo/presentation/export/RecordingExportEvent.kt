/*
 * One-off events for export: share one content URI with a display name, share several URIs under
 * one MIME type and chooser title, or show an error.
 */
package com.wellezo.presentation.export

sealed interface RecordingExportEvent {
    data class LaunchShareSingle(
        val contentUri: String,
        val mimeType: String,
        val chooserTitle: String,
        val displayName: String
    ) : RecordingExportEvent

    data class LaunchShareMultiple(
        val contentUris: List<String>,
        val mimeType: String,
        val chooserTitle: String
    ) : RecordingExportEvent

    data class ShowError(val message: String) : RecordingExportEvent
}
