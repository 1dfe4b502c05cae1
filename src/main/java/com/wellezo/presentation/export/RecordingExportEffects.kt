/*
 * Routes recording-export events to the UI: error events become snackbar messages, and every other
 * event is handed to ExportDestinationViewModel.begin, whose optional request picks which system
 * document picker to launch. Picker results come back through onDestinationSelected, and the view
 * model's own messages are shown as snackbars. toExportEvent turns domain export results into
 * these events.
 */
package com.wellezo.presentation.export

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.hilt.navigation.compose.hiltViewModel
import com.wellezo.domain.model.RecordingExportResult
import kotlinx.coroutines.flow.Flow

@Composable
fun ObserveRecordingExportEffects(
    exportEvents: Flow<RecordingExportEvent>,
    snackbarHostState: SnackbarHostState,
    destinationViewModel: ExportDestinationViewModel = hiltViewModel(),
) {
    // Each launcher passes the chosen Uri as a string, or null when the user cancels, so the view
    // model must handle a missing destination.
    val audioDestination = rememberLauncherForActivityResult(ActivityResultContracts.CreateDocument("audio/ogg")) {
        destinationViewModel.onDestinationSelected(it?.toString())
    }
    val zipDestination = rememberLauncherForActivityResult(ActivityResultContracts.CreateDocument("application/zip")) {
        destinationViewModel.onDestinationSelected(it?.toString())
    }
    // Launched with null, so the folder picker opens at no preset starting location.
    val folderDestination = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocumentTree()) {
        destinationViewModel.onDestinationSelected(it?.toString())
    }
    // Keyed on the view model instance, so collection restarts only if that instance changes;
    // showSnackbar suspends, so messages appear one at a time and in order.
    LaunchedEffect(destinationViewModel) {
        destinationViewModel.messages.collect { message ->
            snackbarHostState.showSnackbar(message)
        }
    }
    // Multiple files go to a picked folder; a single file gets a create-document picker matching its type.
    LaunchedEffect(exportEvents) { exportEvents.collect { event -> when (event) {
        is RecordingExportEvent.ShowError -> snackbarHostState.showSnackbar(event.message)
        else -> destinationViewModel.begin(event)?.let { request -> try { if (request.multiple) folderDestination.launch(null) else if (request.mime == "application/zip") zipDestination.launch(request.name) else audioDestination.launch(request.name) } catch (_: Exception) { destinationViewModel.onDestinationPickerFailed() } }
    } } }
}

/**
 * displayName reaches only the single-share event; the multiple-share event carries no name.
 */
fun RecordingExportResult.toExportEvent(displayName: String = ""): RecordingExportEvent? = when (this) {
    is RecordingExportResult.ShareSingleReady -> RecordingExportEvent.LaunchShareSingle(contentUri, mimeType, chooserTitle, displayName)
    is RecordingExportResult.ShareMultipleReady -> RecordingExportEvent.LaunchShareMultiple(contentUris, mimeType, chooserTitle)
    is RecordingExportResult.Failure -> RecordingExportEvent.ShowError(message)
    // RequiresPremium maps to null, so callers emit no event for it.
    RecordingExportResult.RequiresPremium -> null
}
