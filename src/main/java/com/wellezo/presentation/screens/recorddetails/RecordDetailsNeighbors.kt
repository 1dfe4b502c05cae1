package com.wellezo.presentation.screens.recorddetails

/** Идентификаторы предыдущей и следующей записи относительно текущей. */
data class RecordDetailsNeighbors(
    val previousRecordId: String?,
    val nextRecordId: String?,
)
