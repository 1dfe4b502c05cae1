/*
 * Passes the speech end wait time, in whole seconds, to the recording section with its selection
 * handler. The help callback is passed to the section's parameter named onHelpClick.
 */
package com.wellezo.presentation.screens.settings

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/** Maps UI state to RecordingSettingsSection. */
@Composable
internal fun LazyItemScope.RecordingSettingsItem(
    uiState: SettingsUiState,
    onSpeechEndWaitSecondsSelected: (Int) -> Unit,
    onRecordingHelpClick: () -> Unit,
) {
    RecordingSettingsSection(
        speechEndWaitSeconds = uiState.speechEndWaitSeconds,
        onSpeechEndWaitSecondsSelected = onSpeechEndWaitSecondsSelected,
        onHelpClick = onRecordingHelpClick,
    )
}
