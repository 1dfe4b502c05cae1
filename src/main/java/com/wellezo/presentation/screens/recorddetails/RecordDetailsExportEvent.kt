/*
 * One-shot export events from record details: either open a share sheet for an exported file or
 * show an error message.
 */
package com.wellezo.presentation.screens.recorddetails

sealed interface RecordDetailsExportEvent {
    data class LaunchShareSheet(
        val contentUri: String,
        val mimeType: String,
        val chooserTitle: String,
        val displayName: String,
    ) : RecordDetailsExportEvent
    data class ShowError(val message: String) : RecordDetailsExportEvent
}
