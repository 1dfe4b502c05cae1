package com.wellezo.domain.model

/**
 * Single recording available for export.
 *
 * @property displayName name shown to the user
 */
data class RecordingExportItem(
    val filePath: String,
    val displayName: String,
)
