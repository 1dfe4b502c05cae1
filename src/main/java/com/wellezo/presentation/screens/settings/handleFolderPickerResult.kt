/*
 * Passes a picked folder Uri to the view model and shows a snackbar for any failure except
 * cancellation.
 */
package com.wellezo.presentation.screens.settings

import android.net.Uri
import androidx.compose.material3.SnackbarHostState
import java.util.concurrent.CancellationException

internal suspend fun handleFolderPickerResult(
    viewModel: SettingsViewModel,
    uri: Uri,
    snackbarHostState: SnackbarHostState,
    folderFailed: String,
) {
    try {
        viewModel.onRecordingFolderSelected(uri)
    } catch (exception: CancellationException) {
        // Rethrown so the coroutine still cancels.
        throw exception
    } catch (exception: Exception) {
        snackbarHostState.showSnackbar(folderFailed)
    }
}
