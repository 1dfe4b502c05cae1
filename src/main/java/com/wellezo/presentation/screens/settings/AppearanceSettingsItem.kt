/*
 * Forwards the current app theme and its selection handler unchanged to the appearance section.
 * Being a LazyItemScope extension, it can only be called inside a lazy list item.
 */
package com.wellezo.presentation.screens.settings

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.wellezo.domain.model.AppTheme

/** Passes the appearance mode and its callback to AppearanceSettingsSection. */
@Composable
internal fun LazyItemScope.AppearanceSettingsItem(
    appearanceMode: AppTheme,
    onAppearanceModeSelected: (AppTheme) -> Unit,
) {
    AppearanceSettingsSection(
        appearanceMode = appearanceMode,
        onAppearanceModeSelected = onAppearanceModeSelected,
    )
}
