/*
 * Shows a raised banner that summarizes private storage migration from a PrivateMigrationState
 * snapshot and offers a retry action. The caller supplies the state and onRetry, and the banner
 * keeps no state of its own apart from its scroll position.
 */
package com.wellezo.presentation.screens.storage

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.wellezo.R
import com.wellezo.data.storage.PrivateMigrationState
import com.wellezo.presentation.theme.WelleZoColors

@Composable
fun StorageMigrationBanner(
    state: PrivateMigrationState,
    onRetry: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Nothing to show while migration is idle with no failures, pending cleanup or space problems
    if (!state.running && state.failed == 0 && state.cleanupPending == 0 && !state.insufficientSpace) return
    // The 192 dp height cap and the inner vertical scroll keep the banner compact when several
    // status lines appear together.
    Surface(modifier = modifier.fillMaxWidth().heightIn(max = 192.dp), color = WelleZoColors.canvasRaised) {
        Column(
            modifier = Modifier.verticalScroll(rememberScrollState()).padding(horizontal = 16.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Processed and total are passed as format arguments, for example 3 and 10 partway
            // through a run.
            if (state.running) Text(stringResource(R.string.private_migration_progress, state.processed, state.total))
            if (state.insufficientSpace) Text(stringResource(R.string.private_migration_space))
            if (state.failed > 0) Text(stringResource(R.string.private_migration_failed, state.failed))
            if (state.cleanupPending > 0) Text(stringResource(R.string.private_migration_cleanup, state.cleanupPending))
            // Retry shows only when migration is not running, which covers the failure, pending
            // cleanup and low-space cases, so this button cannot start a second run.
            if (!state.running) TextButton(onClick = onRetry) { Text(stringResource(R.string.private_storage_retry)) }
        }
    }
}
