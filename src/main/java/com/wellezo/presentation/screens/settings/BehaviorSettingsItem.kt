/*
 * Reads three toggle values from the settings state for the behavior section: auto start after
 * reboot, stopping on low battery and Bluetooth microphone use. Each value is paired with its own
 * change callback. The state is only read here, so changes reach it only through those callbacks.
 */
package com.wellezo.presentation.screens.settings

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/** Maps UI state to BehaviorSettingsSection. */
@Composable
internal fun LazyItemScope.BehaviorSettingsItem(
    uiState: SettingsUiState,
    onAutoStartAfterRebootChanged: (Boolean) -> Unit,
    onStopRecordingOnLowBatteryChanged: (Boolean) -> Unit,
    onUseBluetoothMicrophoneChanged: (Boolean) -> Unit,
) {
    // Each Boolean comes straight from the state passed in, so every toggle shows the value the
    // caller last supplied.
    BehaviorSettingsSection(
        autoStartAfterReboot = uiState.autoStartAfterReboot,
        stopRecordingOnLowBattery = uiState.stopRecordingOnLowBattery,
        useBluetoothMicrophone = uiState.useBluetoothMicrophone,
        onAutoStartAfterRebootChanged = onAutoStartAfterRebootChanged,
        onStopRecordingOnLowBatteryChanged = onStopRecordingOnLowBatteryChanged,
        onUseBluetoothMicrophoneChanged = onUseBluetoothMicrophoneChanged,
    )
}
