package com.wellezo.presentation.screens.settings

/**
 * Private to this file, so only code in this file can name these help dialogs.
 */
private enum class SettingsHelpDialog {
    RECORDING,
    STORAGE
}
