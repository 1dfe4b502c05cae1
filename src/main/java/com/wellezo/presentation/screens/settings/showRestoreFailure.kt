/*
 * Shows the restore failure message as a snackbar, suspending until it is dismissed.
 */
package com.wellezo.presentation.screens.settings

import androidx.compose.material3.SnackbarHostState

internal suspend fun showRestoreFailure(
    snackbarHostState: SnackbarHostState,
    restoreFailed: String,
) {
    snackbarHostState.showSnackbar(restoreFailed)
}
