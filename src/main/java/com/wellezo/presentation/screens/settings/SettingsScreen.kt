/*
 * Builds the settings tab by collecting view-model state, resolving strings, creating two
 * activity-result launchers and keeping snackbar and dialog state, then hands all of it to
 * SettingsScreenSurfaceContent. Restoring shared recordings runs restoreSharedEffect in the
 * screen's coroutine scope. When the media-read permission is refused, a restore-failure message
 * is shown instead. A folder chosen in the system picker goes to handleFolderPickerResult.
 * SettingsScreenContent lays out the sections in a fixed order: title, appearance, storage,
 * recording, behavior, premium, help and information, about.
 */
package com.wellezo.presentation.screens.settings

import android.Manifest
import android.app.Activity
import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.wellezo.R
import com.wellezo.domain.model.AppTheme
import com.wellezo.presentation.components.EternalScreenSurface
import com.wellezo.presentation.screens.storage.StorageMigrationViewModel
import com.wellezo.presentation.theme.WelleZoColors
import com.wellezo.presentation.theme.WelleZoDimens
import com.wellezo.presentation.theme.WelleZoTypography
import kotlinx.coroutines.launch

/**
 * The settings tab. [onContactDeveloper] returns false when no email app could be opened; a
 * snackbar then says so.
 */
@Composable
fun SettingsScreen(
    onOpenFaq: () -> Unit,
    onOpenPrivacy: () -> Unit,
    onOpenTerms: () -> Unit,
    onContactDeveloper: () -> Boolean,
    viewModel: SettingsViewModel = hiltViewModel(),
    storageMigration: StorageMigrationViewModel = hiltViewModel(),
) {
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    // remember keeps one SnackbarHostState across recompositions, so messages sent from the
    // coroutines below reach the same host.
    val snackbarHostState = remember { SnackbarHostState() }
    // These are kept as State objects and passed down whole, so each value is read where it is
    // used. Collection pauses while the lifecycle is below STARTED.
    val uiStateDelegate = viewModel.uiState.collectAsStateWithLifecycle()
    val appearanceModeDelegate = viewModel.appearanceMode.collectAsStateWithLifecycle()
    // null means no help dialog is open. Plain remember keeps the choice across recompositions but
    // not across activity recreation.
    val visibleHelpDialogDelegate = remember { mutableStateOf<SettingsHelpDialog?>(null) }
    // Starts false and is handed down with the other screen state.
    val feedbackUnavailableSnackbarActiveDelegate = remember { mutableStateOf(false) }
    // stringResource is composable, so every message shown later from a coroutine or a result
    // callback is resolved here first.
    val feedbackEmailUnavailable = stringResource(R.string.settings_feedback_email_unavailable)
    val folderFailed = stringResource(R.string.recording_folder_selection_failed)
    val restoredMessage = stringResource(R.string.shared_storage_restored)
    val restoreFailed = stringResource(R.string.shared_storage_restore_failed)
    // Shared recordings outside a chosen folder are read through the media store.
    val readPermission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        // On API 33 (TIRAMISU) and later, the audio-only media permission is used.
        Manifest.permission.READ_MEDIA_AUDIO
    } else {
        // Below API 33, the general external-storage read permission is used.
        Manifest.permission.READ_EXTERNAL_STORAGE
    }
    // The scope from rememberCoroutineScope is cancelled when SettingsScreen leaves composition,
    // and a restore still running is cancelled with it.
    val restoreShared: () -> Unit = {
        coroutineScope.launch {
            restoreSharedEffect(snackbarHostState, restoredMessage, storageMigration, restoreFailed, uiStateDelegate)
        }
    }
    // A granted permission takes the same path as a direct restore; a refusal only shows the
    // failure message, and nothing is restored.
    val requestMedia = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) restoreShared() else coroutineScope.launch { showRestoreFailure(snackbarHostState, restoreFailed) }
    }
    // A cancelled picker returns no uri and changes nothing.
    val folderPicker = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val uri = result.data?.data
        // Both conditions are needed: an OK result can still carry no data, and a null uri is
        // ignored just like a cancel.
        if (result.resultCode == Activity.RESULT_OK && uri != null) {
            coroutineScope.launch { handleFolderPickerResult(viewModel, uri, snackbarHostState, folderFailed) }
        }
    }
    EternalScreenSurface {
        // Nothing here launches requestMedia or folderPicker. They are passed down with
        // readPermission, so the choice of when to ask or open the picker is made in the surface
        // content.
        SettingsScreenSurfaceContent(
            viewModel = viewModel,
            onFaqClick = onOpenFaq,
            onPrivacyPolicyClick = onOpenPrivacy,
            onTermsOfUseClick = onOpenTerms,
            onFeedbackClick = onContactDeveloper,
            coroutineScope = coroutineScope,
            feedbackEmailUnavailable = feedbackEmailUnavailable,
            uiStateDelegate = uiStateDelegate,
            context = context,
            readPermission = readPermission,
            restoreShared = restoreShared,
            requestMedia = requestMedia,
            folderPicker = folderPicker,
            folderFailed = folderFailed,
            snackbarHostState = snackbarHostState,
            appearanceModeDelegate = appearanceModeDelegate,
            visibleHelpDialogDelegate = visibleHelpDialogDelegate,
            feedbackUnavailableSnackbarActiveDelegate = feedbackUnavailableSnackbarActiveDelegate,
        )
    }
}

/** The sections in one scrolling list, under the screen title. */
@Composable
internal fun SettingsScreenContent(
    uiState: SettingsUiState,
    appearanceMode: AppTheme,
    onAppearanceModeSelected: (AppTheme) -> Unit,
    onMaxStorageGbChange: (Float) -> Unit,
    onRequestStorageHelp: () -> Unit,
    onRestoreSharedRecordings: () -> Unit,
    onPickRecordingFolder: () -> Unit,
    onSpeechEndWaitSecondsSelected: (Int) -> Unit,
    onRequestRecordingHelp: () -> Unit,
    onAutoStartAfterRebootChanged: (Boolean) -> Unit,
    onStopRecordingOnLowBatteryChanged: (Boolean) -> Unit,
    onUseBluetoothMicrophoneChanged: (Boolean) -> Unit,
    onRestorePurchases: () -> Unit,
    onFaqClick: () -> Unit,
    onPrivacyPolicyClick: () -> Unit,
    onTermsOfUseClick: () -> Unit,
    onFeedbackClick: () -> Unit,
) {
    // Each section is its own lazy item. The section spacing applies between items, and the
    // content padding surrounds the whole list inside the scroll.
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(
            horizontal = WelleZoDimens.settingsContentHorizontalPadding,
            vertical = WelleZoDimens.settingsContentVerticalPadding,
        ),
        verticalArrangement = Arrangement.spacedBy(WelleZoDimens.settingsSectionSpacing),
    ) {
        // The title is the first item, not a fixed header, so it scrolls away with the sections.
        item {
            Text(
                text = stringResource(R.string.screen_settings_title),
                style = WelleZoTypography.sectionHeading,
                color = WelleZoColors.textPrimary,
            )
        }
        item { AppearanceSettingsItem(appearanceMode, onAppearanceModeSelected) }
        // The restore callback is passed on under the section's shorter parameter name,
        // onRestoreShared.
        item {
            StorageSettingsItem(
                uiState = uiState,
                onMaxStorageGbChange = onMaxStorageGbChange,
                onStorageHelpClick = onRequestStorageHelp,
                onRestoreShared = onRestoreSharedRecordings,
                onChooseRecordingFolder = onPickRecordingFolder,
            )
        }
        item { RecordingSettingsItem(uiState, onSpeechEndWaitSecondsSelected, onRequestRecordingHelp) }
        item {
            BehaviorSettingsItem(
                uiState = uiState,
                onAutoStartAfterRebootChanged = onAutoStartAfterRebootChanged,
                onStopRecordingOnLowBatteryChanged = onStopRecordingOnLowBatteryChanged,
                onUseBluetoothMicrophoneChanged = onUseBluetoothMicrophoneChanged,
            )
        }
        item { PremiumSettingsItem(uiState, onRestorePurchases) }
        item {
            HelpAndInformationSettingsItem(
                onFaqClick = onFaqClick,
                onFeedbackClick = onFeedbackClick,
                onPrivacyPolicyClick = onPrivacyPolicyClick,
                onTermsOfUseClick = onTermsOfUseClick,
            )
        }
        // The last item; adding a section after it moves the version info up from the bottom.
        item { AboutSettingsItem(uiState) }
    }
}
