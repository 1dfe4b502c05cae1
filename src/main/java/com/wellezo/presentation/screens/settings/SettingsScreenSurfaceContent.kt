/*
 * Connects the settings screen's callbacks to the view model and to Android activity launchers,
 * then draws the help dialog and the snackbar host over the content inside the enclosing box.
 * SettingsScreenSurfaceContent reads the UI state and appearance mode from the passed State
 * objects and hands lambdas to SettingsScreenContent, three of which delegate to the private
 * helpers below. The caller owns the mutable states: visibleHelpDialogDelegate picks which help
 * dialog is open, and feedbackUnavailableSnackbarActiveDelegate keeps feedback snackbars from
 * stacking. Snackbars raised by the helpers are rendered by the host placed here at the bottom
 * center.
 */
package com.wellezo.presentation.screens.settings

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.wellezo.domain.model.AppTheme
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The BoxScope receiver is what lets the snackbar host use Modifier.align within the parent box.
 */
@Composable
internal fun BoxScope.SettingsScreenSurfaceContent(
    viewModel: SettingsViewModel,
    onFaqClick: () -> Unit,
    onPrivacyPolicyClick: () -> Unit,
    onTermsOfUseClick: () -> Unit,
    onFeedbackClick: () -> Boolean,
    coroutineScope: CoroutineScope,
    feedbackEmailUnavailable: String,
    uiStateDelegate: State<SettingsUiState>,
    context: Context,
    readPermission: String,
    restoreShared: () -> Unit,
    requestMedia: ManagedActivityResultLauncher<String, Boolean>,
    folderPicker: ManagedActivityResultLauncher<Intent, ActivityResult>,
    folderFailed: String,
    snackbarHostState: SnackbarHostState,
    appearanceModeDelegate: State<AppTheme>,
    visibleHelpDialogDelegate: MutableState<SettingsHelpDialog?>,
    feedbackUnavailableSnackbarActiveDelegate: MutableState<Boolean>,
) {
    // Reading through the delegates makes this composable recompose whenever either State changes.
    val uiState by uiStateDelegate
    val appearanceMode by appearanceModeDelegate
    SettingsScreenContent(
        uiState = uiState,
        appearanceMode = appearanceMode,
        onAppearanceModeSelected = viewModel::onAppearanceModeSelected,
        onMaxStorageGbChange = viewModel::onMaxStorageGbChange,
        onRequestStorageHelp = { visibleHelpDialogDelegate.value = SettingsHelpDialog.STORAGE },
        onRestoreSharedRecordings = {
            restoreSharedRecordings(
                context = context,
                readPermission = readPermission,
                restoreShared = restoreShared,
                requestMedia = requestMedia,
                uiStateDelegate = uiStateDelegate,
            )
        },
        onPickRecordingFolder = {
            launchFolderPicker(
                folderPicker = folderPicker,
                coroutineScope = coroutineScope,
                snackbarHostState = snackbarHostState,
                folderFailed = folderFailed,
            )
        },
        onSpeechEndWaitSecondsSelected = viewModel::onSpeechEndWaitSecondsSelected,
        onRequestRecordingHelp = { visibleHelpDialogDelegate.value = SettingsHelpDialog.RECORDING },
        onAutoStartAfterRebootChanged = viewModel::onAutoStartAfterRebootChanged,
        onStopRecordingOnLowBatteryChanged = viewModel::onStopRecordingOnLowBatteryChanged,
        onUseBluetoothMicrophoneChanged = viewModel::onUseBluetoothMicrophoneChanged,
        onRestorePurchases = viewModel::onRestorePurchases,
        onFaqClick = onFaqClick,
        onPrivacyPolicyClick = onPrivacyPolicyClick,
        onTermsOfUseClick = onTermsOfUseClick,
        onFeedbackClick = {
            handleFeedbackClick(
                onFeedbackClick = onFeedbackClick,
                coroutineScope = coroutineScope,
                feedbackEmailUnavailable = feedbackEmailUnavailable,
                feedbackUnavailableSnackbarActiveDelegate = feedbackUnavailableSnackbarActiveDelegate,
                snackbarHostState = snackbarHostState,
            )
        },
    )
    // The dialog appears or disappears on recomposition whenever a help callback sets this state
    // or onDismiss clears it, and null means no dialog.
    val visibleHelpDialog = visibleHelpDialogDelegate.value
    if (visibleHelpDialog != null) {
        SettingsHelpDialog(
            dialog = visibleHelpDialog,
            onDismiss = {
                visibleHelpDialogDelegate.value = null
            },
        )
    }
    // Emitted after the content so it draws above it, pinned to the bottom of the box.
    SnackbarHost(
        hostState = snackbarHostState,
        modifier = Modifier.align(Alignment.BottomCenter),
    )
}

/**
 * The media permission is requested only when no recording folder is chosen and the permission is
 * not yet granted. For example, a null folder with the permission denied launches requestMedia,
 * while any chosen folder goes straight to restoreShared. The permission result is handled by
 * whoever registered requestMedia, not here.
 */
private fun restoreSharedRecordings(
    context: Context,
    readPermission: String,
    restoreShared: () -> Unit,
    requestMedia: ManagedActivityResultLauncher<String, Boolean>,
    uiStateDelegate: State<SettingsUiState>,
) {
    // Without a chosen folder the shared recordings can only be read with the media permission.
    val needsMediaPermission = uiStateDelegate.value.recordingFolderUri == null &&
        context.checkSelfPermission(readPermission) != PackageManager.PERMISSION_GRANTED
    if (needsMediaPermission) {
        requestMedia.launch(readPermission)
    } else {
        restoreShared()
    }
}

/**
 * Opens the system picker for a document tree, and the chosen Uri arrives in folderPicker's result
 * callback rather than being returned here.
 */
private fun launchFolderPicker(
    folderPicker: ManagedActivityResultLauncher<Intent, ActivityResult>,
    coroutineScope: CoroutineScope,
    snackbarHostState: SnackbarHostState,
    folderFailed: String,
) {
    try {
        folderPicker.launch(
            Intent(Intent.ACTION_OPEN_DOCUMENT_TREE).apply {
                // Asks the picker to offer only on-device locations.
                putExtra(Intent.EXTRA_LOCAL_ONLY, true)
                // The flags request read and write access that can be persisted and that covers
                // documents beneath the picked tree.
                addFlags(
                    Intent.FLAG_GRANT_READ_URI_PERMISSION or
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION or
                        Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION or
                        Intent.FLAG_GRANT_PREFIX_URI_PERMISSION,
                )
            },
        )
    } catch (exception: ActivityNotFoundException) {
        // launch throws ActivityNotFoundException when no app handles the intent. showSnackbar
        // suspends, so it runs in a coroutine and the click handler returns at once.
        coroutineScope.launch {
            snackbarHostState.showSnackbar(folderFailed)
        }
    }
}

/**
 * Opens feedback and shows a snackbar only when onFeedbackClick returns false. Because of
 * short-circuiting, onFeedbackClick is not called at all while the flag is true.
 */
private fun handleFeedbackClick(
    onFeedbackClick: () -> Boolean,
    coroutineScope: CoroutineScope,
    feedbackEmailUnavailable: String,
    feedbackUnavailableSnackbarActiveDelegate: MutableState<Boolean>,
    snackbarHostState: SnackbarHostState,
) {
    // Only one "feedback unavailable" snackbar is shown at a time.
    if (!feedbackUnavailableSnackbarActiveDelegate.value && !onFeedbackClick()) {
        // The flag is set before the coroutine starts, so repeated taps right away are already
        // blocked.
        feedbackUnavailableSnackbarActiveDelegate.value = true
        coroutineScope.launch {
            snackbarHostState.showSnackbar(feedbackEmailUnavailable)
            // showSnackbar returns only after the snackbar is dismissed or times out, so the flag
            // clears only then.
            feedbackUnavailableSnackbarActiveDelegate.value = false
        }
    }
}
