/*
 * Shows the recordings in the trash and lets the user restore them, delete them for good or empty
 * the whole trash. TrashScreen collects the view model's UI state with lifecycle awareness and
 * listens to its deleteConsent flow, where each IntentSender it receives launches a system consent
 * request. The outcome goes back to the view model as a boolean. TrashScreenContent is stateless:
 * it draws the given state, disables actions while busy and passes every click to a callback. It
 * also picks which confirm callback the confirmation dialog uses, based on the confirmation's ids
 * and stage.
 */
package com.wellezo.presentation.screens.trash

import android.app.Activity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Card
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.wellezo.R
import com.wellezo.core.utils.DurationFormatter
import com.wellezo.presentation.components.EternalScreenSurface
import com.wellezo.presentation.components.RecordingDeleteConfirmationDialog
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle

@Composable
fun TrashScreen(
    onBackClick: () -> Unit,
    viewModel: TrashViewModel = hiltViewModel()
) {
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    // The launcher is registered during composition. Its callback treats only RESULT_OK as
    // consent, so a cancel or any other result code counts as a refusal.
    val deleteLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.StartIntentSenderForResult()
    ) { result -> viewModel.onDeleteConsentResult(result.resultCode == Activity.RESULT_OK) }

    // This effect is keyed on the view model, so collection restarts only when the instance
    // changes. Each emitted sender causes exactly one launch.
    LaunchedEffect(viewModel) {
        viewModel.deleteConsent.collect { sender ->
            try {
                deleteLauncher.launch(IntentSenderRequest.Builder(sender).build())
            } catch (_: Exception) {
                // If the launch throws, the attempt is reported as declined through the same
                // callback a denied result would use.
                viewModel.onDeleteConsentResult(false)
            }
        }
    }

    TrashScreenContent(
        state = state,
        onBackClick = onBackClick,
        onRestore = viewModel::restore,
        onRequestDelete = viewModel::requestDelete,
        onRequestEmpty = viewModel::requestEmpty,
        onDismiss = viewModel::dismissConfirmation,
        onConfirm = viewModel::confirmDelete,
        onContinueEmpty = viewModel::continueEmptyTrash,
    )
}

@Composable
fun TrashScreenContent(
    state: TrashUiState,
    onBackClick: () -> Unit,
    onRestore: (Long) -> Unit,
    onRequestDelete: (Long) -> Unit,
    onRequestEmpty: () -> Unit,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit,
    onContinueEmpty: () -> Unit
) {
    EternalScreenSurface {
        Column(modifier = Modifier.fillMaxSize().padding(horizontal = 16.dp)) {
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                TextButton(onClick = onBackClick) { Text(stringResource(R.string.trash_back)) }
                // The empty action is disabled while busy or when the list is empty, so a second
                // empty-trash flow cannot start on top of a running one.
                TextButton(
                    onClick = onRequestEmpty,
                    enabled = !state.isBusy && state.items.isNotEmpty()
                ) { Text(stringResource(R.string.trash_empty_action)) }
            }
            Text(text = stringResource(R.string.trash_title), style = MaterialTheme.typography.headlineMedium)
            Text(
                text = stringResource(R.string.trash_retention_hint),
                modifier = Modifier.padding(vertical = 12.dp)
            )
            if (state.hasError) {
                Text(
                    text = stringResource(R.string.trash_operation_failed),
                    color = MaterialTheme.colorScheme.error
                )
            }
            if (state.isBusy) {
                LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
            }
            // The "no items" text is shown only when not busy, so a list that is still being
            // worked on is not shown as empty.
            if (state.items.isEmpty() && !state.isBusy) {
                Text(stringResource(R.string.trash_no_items))
            }
            // weight(1f) gives the list whatever height is left below the header texts inside the
            // Column.
            LazyColumn(
                modifier = Modifier.weight(1f),
                contentPadding = PaddingValues(vertical = 12.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // Keying items by id keeps each card's remembered formatter attached to its own
                // recording when other items are restored or removed.
                items(state.items, key = { it.id }) { recording ->
                    Card(modifier = Modifier.fillMaxWidth()) {
                        Column(modifier = Modifier.padding(12.dp)) {
                            Text(recording.title, style = MaterialTheme.typography.titleMedium)
                            val configuration = LocalConfiguration.current
                            // The formatter is rebuilt only when the configuration changes. It
                            // uses the configuration's first locale and the system default zone,
                            // with a medium date style and a short time style.
                            val formatter = remember(configuration) {
                                DateTimeFormatter.ofLocalizedDateTime(
                                    FormatStyle.MEDIUM,
                                    FormatStyle.SHORT
                                )
                                    .withLocale(configuration.locales[0])
                                    .withZone(ZoneId.systemDefault())
                            }
                            Text(
                                text = formatter.format(Instant.ofEpochMilli(recording.startedAtEpochMillis))
                            )
                            // Milliseconds become whole seconds by truncation, then are clamped to
                            // 0..Int.MAX_VALUE before toInt, so out-of-range values cannot wrap.
                            // For example, 90500 ms gives 90 seconds.
                            Text(
                                text = DurationFormatter.format((recording.durationMs / 1000).coerceIn(0, Int.MAX_VALUE.toLong()).toInt())
                            )
                            TextButton(
                                onClick = { onRestore(recording.id) },
                                enabled = !state.isBusy
                            ) { Text(stringResource(R.string.trash_restore)) }
                            TextButton(
                                onClick = { onRequestDelete(recording.id) },
                                enabled = !state.isBusy
                            ) { Text(stringResource(R.string.trash_delete_permanently)) }
                        }
                    }
                }
            }
        }
    }
    state.confirmation?.let { confirmation ->
        key(confirmation.ids, confirmation.stage) {
            RecordingDeleteConfirmationDialog(
                isPermanent = true,
                isEmptyTrash = confirmation.ids == null,
                isFinal = confirmation.stage == TrashConfirmationStage.FINAL_EMPTY,
                onDismiss = onDismiss,
                onConfirm = if (confirmation.ids == null && confirmation.stage != TrashConfirmationStage.FINAL_EMPTY) {
                    onContinueEmpty
                } else {
                    onConfirm
                }
            )
        }
    }
}
