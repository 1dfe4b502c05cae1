/*
 * Stores the app's settings in a Preferences DataStore and exposes them as flows. Every flow maps
 * the same dataStore.data stream, so a write made through any suspend update method reaches all
 * readers. The settings flow turns the whole store into an AppSettings, filling in a default for
 * each missing key. Each update runs inside one edit transaction, so a method that writes two keys
 * commits them together.
 */
package com.wellezo.data.storage

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import com.wellezo.domain.entities.AppSettings
import com.wellezo.domain.model.AppTheme
import com.wellezo.domain.model.RecordingMode
import com.wellezo.domain.model.RecordingSensitivity
import com.wellezo.domain.storage.LocalRecordingRetention
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

@Singleton
class SettingsPreferencesDataStore @Inject constructor(
    private val dataStore: DataStore<Preferences>,
) {
    /**
     * Emits a new AppSettings whenever anything in the store changes, including keys it never
     * reads, such as the onboarding and permissions flags.
     */
    val settings: Flow<AppSettings> = dataStore.data.map { preferences ->
        preferences.toAppSettings()
    }
    /**
     * Passes null to fromPersistedName until updateAppearanceMode has stored a name.
     */
    val appearanceMode: Flow<AppTheme> = dataStore.data.map { preferences ->
        AppTheme.fromPersistedName(preferences[APPEARANCE_MODE])
    }
    /**
     * A missing key reads as false, so a fresh store starts with onboarding not done; the setter
     * only ever writes true.
     */
    val onboardingCompleted: Flow<Boolean> = dataStore.data.map { preferences ->
        preferences[ONBOARDING_COMPLETED] ?: false
    }
    val permissionsCompleted: Flow<Boolean> = dataStore.data.map { preferences ->
        preferences[PERMISSIONS_COMPLETED] ?: false
    }

    suspend fun updateAppearanceMode(mode: AppTheme) {
        dataStore.edit { preferences ->
            preferences[APPEARANCE_MODE] = mode.name
        }
    }

    suspend fun setOnboardingCompleted() {
        dataStore.edit { preferences ->
            preferences[ONBOARDING_COMPLETED] = true
        }
    }

    suspend fun setPermissionsCompleted() {
        dataStore.edit { preferences ->
            preferences[PERMISSIONS_COMPLETED] = true
        }
    }

    /**
     * Clamps before storing, so a value below MIN_GB is saved as MIN_GB and one above MAX_GB as
     * MAX_GB; the read path also passes the stored value through normalize.
     */
    suspend fun updateMaxStorageGb(storageGb: Int) {
        dataStore.edit { preferences ->
            preferences[MAX_STORAGE_GB] = storageGb.coerceIn(
                minimumValue = LocalRecordingRetention.MIN_GB,
                maximumValue = LocalRecordingRetention.MAX_GB,
            )
        }
    }

    /**
     * Both keys are written in one edit, so readers never see a new URI paired with the previous
     * display name.
     */
    suspend fun updateRecordingFolder(folderUri: String, displayName: String) {
        dataStore.edit { preferences ->
            preferences[RECORDING_FOLDER_URI] = folderUri
            preferences[RECORDING_FOLDER_DISPLAY_NAME] = displayName
        }
    }

    /**
     * Stores the enum name, which recordingSensitivity maps back to a value when settings are
     * read.
     */
    suspend fun updateRecordingSensitivity(sensitivity: RecordingSensitivity) {
        dataStore.edit { preferences ->
            preferences[RECORDING_SENSITIVITY] = sensitivity.name
        }
    }

    suspend fun updateRecordingMode(mode: RecordingMode) {
        // The previous mode is read inside the same edit that writes the new one, so the
        // comparison and both writes form one atomic step.
        dataStore.edit { preferences ->
            val previousMode = RecordingMode.fromPersistedName(preferences[RECORDING_MODE])
            // Switching into ALL_AUDIO turns memory off.
            if (previousMode != mode && mode == RecordingMode.ALL_AUDIO) {
                preferences[MEMORY_ENABLED] = false
            }
            preferences[RECORDING_MODE] = mode.name
        }
    }

    /**
     * Stored as given, with no clamping, unlike the storage limit.
     */
    suspend fun updateSpeechEndWaitSeconds(seconds: Int) {
        dataStore.edit { preferences ->
            preferences[SPEECH_END_WAIT_SECONDS] = seconds
        }
    }

    suspend fun updateAutoStartAfterReboot(isEnabled: Boolean) {
        dataStore.edit { preferences ->
            preferences[AUTO_START_AFTER_REBOOT] = isEnabled
        }
    }

    suspend fun updateStopRecordingOnLowBattery(isEnabled: Boolean) {
        dataStore.edit { preferences ->
            preferences[STOP_RECORDING_ON_LOW_BATTERY] = isEnabled
        }
    }

    suspend fun updateUseBluetoothMicrophone(isEnabled: Boolean) {
        dataStore.edit { preferences ->
            preferences[USE_BLUETOOTH_MICROPHONE] = isEnabled
        }
    }

    /**
     * Can turn memory back on while the mode is ALL_AUDIO; only a switch into that mode clears it.
     */
    suspend fun updateMemoryEnabled(isEnabled: Boolean) {
        dataStore.edit { preferences ->
            preferences[MEMORY_ENABLED] = isEnabled
        }
    }

    /**
     * On an empty store this yields maxStorageGb = normalize(1), speechEndWaitSeconds 30,
     * autoStartAfterReboot, useBluetoothMicrophone and memoryEnabled true, and
     * stopRecordingOnLowBattery false; the folder fields stay null.
     */
    private fun Preferences.toAppSettings(): AppSettings = AppSettings(
        maxStorageGb = LocalRecordingRetention.normalize(this[MAX_STORAGE_GB] ?: 1),
        recordingFolderUri = this[RECORDING_FOLDER_URI],
        recordingFolderDisplayName = this[RECORDING_FOLDER_DISPLAY_NAME],
        recordingSensitivity = recordingSensitivity(this[RECORDING_SENSITIVITY]),
        speechEndWaitSeconds = this[SPEECH_END_WAIT_SECONDS] ?: 30,
        autoStartAfterReboot = this[AUTO_START_AFTER_REBOOT] ?: true,
        stopRecordingOnLowBattery = this[STOP_RECORDING_ON_LOW_BATTERY] ?: false,
        useBluetoothMicrophone = this[USE_BLUETOOTH_MICROPHONE] ?: true,
        memoryEnabled = this[MEMORY_ENABLED] ?: true,
        recordingMode = RecordingMode.fromPersistedName(this[RECORDING_MODE]),
    )

    // Maps the older LOW/MEDIUM/HIGH values, otherwise parses the enum name and falls back to NORMAL.
    private fun recordingSensitivity(value: String?): RecordingSensitivity = when (value) {
        "LOW" -> RecordingSensitivity.VOICE_ONLY
        "MEDIUM" -> RecordingSensitivity.NORMAL
        "HIGH" -> RecordingSensitivity.MAXIMUM
        else -> runCatching { RecordingSensitivity.valueOf(value.orEmpty()) }
            .getOrDefault(RecordingSensitivity.NORMAL)
    }

    /**
     * The string passed to each key factory is the name the value is stored under, so changing one
     * leaves any value saved under the old name unread.
     */
    private companion object {
        val APPEARANCE_MODE = stringPreferencesKey("appearance_mode")
        val ONBOARDING_COMPLETED = booleanPreferencesKey("onboarding_completed")
        val PERMISSIONS_COMPLETED = booleanPreferencesKey("permissions_completed")
        val MAX_STORAGE_GB = intPreferencesKey("max_storage_gb")
        val RECORDING_FOLDER_URI = stringPreferencesKey("custom_recording_folder_uri")
        val RECORDING_FOLDER_DISPLAY_NAME = stringPreferencesKey("custom_recording_folder_display_name")
        val RECORDING_SENSITIVITY = stringPreferencesKey("recording_sensitivity")
        val SPEECH_END_WAIT_SECONDS = intPreferencesKey("speech_end_wait_seconds")
        val AUTO_START_AFTER_REBOOT = booleanPreferencesKey("auto_start_after_reboot")
        val STOP_RECORDING_ON_LOW_BATTERY = booleanPreferencesKey("stop_recording_on_low_battery")
        val USE_BLUETOOTH_MICROPHONE = booleanPreferencesKey("use_bluetooth_microphone")
        val MEMORY_ENABLED = booleanPreferencesKey("memory_enabled")
        val RECORDING_MODE = stringPreferencesKey("recording_mode")
    }
}
