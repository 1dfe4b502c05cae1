package com.wellezo.presentation.screens.recorddetails

/** IDs of the previous and next record relative to the current one. */
data class RecordDetailsNeighbors(
    val previousRecordId: String?,
    val nextRecordId: String?,
)
