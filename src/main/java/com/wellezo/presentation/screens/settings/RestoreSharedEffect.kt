package com.wellezo.presentation.screens.settings

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.State
import com.wellezo.presentation.screens.storage.StorageMigrationViewModel
import java.util.concurrent.CancellationException

/**
 * Restores history for the current recording folder and shows a snackbar: the restore result
 * formatted into [restoredMessage] on success, [restoreFailed] on any other error.
 */
internal suspend fun restoreSharedEffect(
    snackbarHostState: SnackbarHostState,
    restoredMessage: String,
    storageMigration: StorageMigrationViewModel,
    restoreFailed: String,
    uiState: State<SettingsUiState>,
) {
    try {
        // Reads the folder once, when the effect runs.
        val restored = storageMigration.restoreHistory(uiState.value.recordingFolderUri)
        snackbarHostState.showSnackbar(restoredMessage.format(restored))
    } catch (cancelled: CancellationException) {
        // Rethrown so cancelling the coroutine ends the effect; otherwise the Exception catch
        // below would swallow it and show the failure snackbar.
        throw cancelled
    } catch (_: Exception) {
        snackbarHostState.showSnackbar(restoreFailed)
    }
}
