/*
 * Writes a value for each setting through the settings repository and its preferences store, then
 * reads them back from the settings flow. It also checks that choosing ALL_AUDIO after memory was
 * switched on leaves memory off.
 */
package com.wellezo.data.repositories

import com.wellezo.data.storage.SettingsPreferencesDataStore
import com.wellezo.di.DataStoreModule
import com.wellezo.domain.model.AppTheme
import com.wellezo.domain.model.RecordingMode
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SettingsRepositoryTest {
    @Test
    fun settingsAreStoredAndReadBackAndAllAudioTurnsMemoryOff() = runBlocking {
        val app = RuntimeEnvironment.getApplication()
        // The store wraps the same DataStore the app's module provides. Appearance is written on
        // the store directly and everything else through the repository.
        val store = SettingsPreferencesDataStore(DataStoreModule.provideSettingsDataStore(app))
        val repository = SettingsRepositoryImpl(app, store)
        store.updateAppearanceMode(AppTheme.DARK)
        repository.updateMaxStorageGb(5)
        repository.updateSpeechEndWaitSeconds(45)
        repository.updateAutoStartAfterReboot(false)
        repository.updateStopRecordingOnLowBattery(true)
        repository.updateUseBluetoothMicrophone(false)
        // Memory is switched on before the mode changes, so the false read back comes from the
        // ALL_AUDIO update.
        repository.updateMemoryEnabled(true)
        repository.updateRecordingMode(RecordingMode.ALL_AUDIO)

        val settings = repository.settings.first()
        assertEquals(AppTheme.DARK, store.appearanceMode.first())
        assertEquals(listOf(5, 45), listOf(settings.maxStorageGb, settings.speechEndWaitSeconds))
        assertEquals(listOf(false, true, false), listOf(settings.autoStartAfterReboot, settings.stopRecordingOnLowBattery, settings.useBluetoothMicrophone))
        assertEquals(RecordingMode.ALL_AUDIO, settings.recordingMode)
        assertFalse(settings.memoryEnabled)
    }
}
