package com.wellezo.domain.model

/**
 * Folder of recordings for export.
 */
data class RecordingExportFolder(
    val name: String,
    val recordings: List<RecordingExportItem>,
)
