/*
 * Builds the storage section from the settings state: storage cap in gigabytes, estimated
 * retention hours and folder display name. It adds callbacks for help, restoring shared recordings
 * and choosing a folder.
 */
package com.wellezo.presentation.screens.settings

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/** Maps UI state to StorageSettingsSection. */
@Composable
internal fun LazyItemScope.StorageSettingsItem(
    uiState: SettingsUiState,
    onMaxStorageGbChange: (Float) -> Unit,
    onStorageHelpClick: () -> Unit,
    onRestoreShared: () -> Unit,
    onChooseRecordingFolder: () -> Unit,
) {
    // hasCustomRecordingFolder is worked out here, not stored: any non-null recordingFolderUri
    // counts as a custom folder, and null means none has been chosen.
    StorageSettingsSection(
        maxStorageGb = uiState.maxStorageGb,
        estimatedRetentionHours = uiState.estimatedRetentionHours,
        onMaxStorageGbChange = onMaxStorageGbChange,
        onHelpClick = onStorageHelpClick,
        onRestoreShared = onRestoreShared,
        onChooseRecordingFolder = onChooseRecordingFolder,
        recordingFolderDisplayName = uiState.recordingFolderDisplayName,
        hasCustomRecordingFolder = uiState.recordingFolderUri != null,
    )
}
