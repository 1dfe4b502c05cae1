/*
 * Passes the purchase restore progress, error and failure kind from the settings state to the
 * premium section, along with the handler that starts a restore.
 */
package com.wellezo.presentation.screens.settings

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/** Maps UI state to PremiumSettingsSection. */
@Composable
internal fun LazyItemScope.PremiumSettingsItem(
    uiState: SettingsUiState,
    onRestorePurchases: () -> Unit,
) {
    PremiumSettingsSection(
        restoreState = uiState.restoreState,
        restoreError = uiState.restoreError,
        restoreFailureKind = uiState.restoreFailureKind,
        onRestorePurchases = onRestorePurchases,
    )
}
