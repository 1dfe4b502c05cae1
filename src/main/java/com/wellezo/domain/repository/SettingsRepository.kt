/*
 * Exposes app settings as a Flow of AppSettings, with one suspending updater per setting. The
 * settings are the speech-end wait, folder URI, sensitivity, mode, auto-start after reboot,
 * memory, Bluetooth microphone, stopping on low battery, and maximum storage in gigabytes.
 */
package com.wellezo.domain.repository

import com.wellezo.domain.entities.AppSettings
import com.wellezo.domain.model.RecordingMode
import com.wellezo.domain.model.RecordingSensitivity
import kotlinx.coroutines.flow.Flow

interface SettingsRepository {
    val settings: Flow<AppSettings>

    suspend fun updateSpeechEndWaitSeconds(seconds: Int)

    suspend fun updateRecordingFolder(folderUri: String)

    suspend fun updateRecordingSensitivity(sensitivity: RecordingSensitivity)

    suspend fun updateRecordingMode(mode: RecordingMode)

    suspend fun updateAutoStartAfterReboot(isEnabled: Boolean)

    suspend fun updateMemoryEnabled(isEnabled: Boolean)

    suspend fun updateUseBluetoothMicrophone(isEnabled: Boolean)

    suspend fun updateStopRecordingOnLowBattery(isEnabled: Boolean)

    suspend fun updateMaxStorageGb(storageGb: Int)
}
