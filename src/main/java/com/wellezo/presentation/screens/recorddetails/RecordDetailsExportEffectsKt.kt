/*
 * Connects the record-details screen's export events to the shared export-effect handler.
 * ObserveRecordDetailsExportEffects maps each RecordDetailsExportEvent to the matching
 * RecordingExportEvent. It then passes the mapped flow and the snackbar host to
 * ObserveRecordingExportEffects. The toExportEvent extension builds the share-sheet event from a
 * ready export result and a display name.
 */
package com.wellezo.presentation.screens.recorddetails

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.wellezo.domain.model.RecordingExportResult
import com.wellezo.presentation.export.ObserveRecordingExportEffects
import com.wellezo.presentation.export.RecordingExportEvent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

@Composable
fun ObserveRecordDetailsExportEffects(
    exportEvents: Flow<RecordDetailsExportEvent>,
    snackbarHostState: SnackbarHostState,
) {
    ObserveRecordingExportEffects(
        exportEvents = remember(exportEvents) {
            exportEvents.map { event ->
                when (event) {
                    is RecordDetailsExportEvent.LaunchShareSheet ->
                        RecordingExportEvent.LaunchShareSingle(
                            contentUri = event.contentUri,
                            mimeType = event.mimeType,
                            chooserTitle = event.chooserTitle,
                            displayName = event.displayName,
                        )
                    is RecordDetailsExportEvent.ShowError ->
                        RecordingExportEvent.ShowError(event.message)
                }
            }
        },
        snackbarHostState = snackbarHostState,
    )
}

/**
 * The caller supplies displayName, and the other three fields are copied from the ready result.
 */
internal fun RecordingExportResult.ShareSingleReady.toExportEvent(
    displayName: String,
): RecordDetailsExportEvent.LaunchShareSheet =
    RecordDetailsExportEvent.LaunchShareSheet(
        contentUri = contentUri,
        mimeType = mimeType,
        chooserTitle = chooserTitle,
        displayName = displayName,
    )
