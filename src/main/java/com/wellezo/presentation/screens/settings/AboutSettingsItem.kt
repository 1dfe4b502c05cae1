/*
 * Renders the about section of a lazy settings list, showing only the version name taken from the
 * settings state.
 */
package com.wellezo.presentation.screens.settings

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/** Maps UI state to AboutSettingsSection. */
@Composable
internal fun LazyItemScope.AboutSettingsItem(
    uiState: SettingsUiState,
) {
    AboutSettingsSection(appVersionName = uiState.appVersionName)
}
