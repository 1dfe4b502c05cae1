/*
 * Exposes stored app settings as a flow and forwards each update to the preferences store
 * unchanged, except for the recording folder. A folder URI must be a tree URI from the external
 * storage documents provider, must not sit under the top-level Android directory, and must be a
 * writable directory. Only after all three checks pass is persistent read and write access taken
 * and the URI stored along with a display name. Any failed check throws IllegalArgumentException
 * or IllegalStateException before anything is stored or granted.
 */
package com.wellezo.data.repositories

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.DocumentsContract

import androidx.documentfile.provider.DocumentFile

import com.wellezo.data.storage.SettingsPreferencesDataStore
import com.wellezo.domain.entities.AppSettings
import com.wellezo.domain.model.RecordingMode
import com.wellezo.domain.model.RecordingSensitivity
import com.wellezo.domain.repository.SettingsRepository

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext

/**
 * Tiny bridge to [SettingsPreferencesDataStore].
 *
 * Validates the recording folder URI before storing it.
 */
@Singleton
class SettingsRepositoryImpl @Inject constructor(
    @ApplicationContext private val context: Context,
    private val settingsPreferencesDataStore: SettingsPreferencesDataStore,
) : SettingsRepository {
    override val settings: Flow<AppSettings> = settingsPreferencesDataStore.settings

    override suspend fun updateRecordingMode(mode: RecordingMode) {
        settingsPreferencesDataStore.updateRecordingMode(mode)
    }

    override suspend fun updateMaxStorageGb(storageGb: Int) {
        settingsPreferencesDataStore.updateMaxStorageGb(storageGb)
    }

    override suspend fun updateRecordingFolder(folderUri: String) {
        // The document file lookups and the permission call go through the content resolver, so
        // the whole check runs on the IO dispatcher.
        withContext(Dispatchers.IO) {
            val tree = Uri.parse(folderUri)
            val authority = tree.authority
            if (authority != "com.android.externalstorage.documents" ||
                !DocumentsContract.isTreeUri(tree)
            ) {
                throw IllegalArgumentException("Select a local folder on the device")
            }
            val treeDocId = DocumentsContract.getTreeDocumentId(tree)
            // For a tree document id such as primary:Recordings/Voice, taking the text after the
            // first colon and before the first slash gives Recordings. An id with no colon keeps
            // the whole id up to its first slash.
            val relativePath = treeDocId.substringAfter(':').substringBefore('/')
            // The comparison ignores case, so primary:android/media is rejected as well.
            if (relativePath.equals("Android", ignoreCase = true)) {
                throw IllegalArgumentException("Recordings must be outside Android app directories")
            }
            val root = DocumentFile.fromTreeUri(context, tree)
            if (root == null || !root.isDirectory || !root.canWrite()) {
                throw IllegalStateException("Folder is not writable")
            }
            // The grant is taken only after every check passes, so a rejected folder never gets a
            // persisted permission. The grant keeps access to the folder across app restarts.
            context.contentResolver.takePersistableUriPermission(
                tree,
                Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION,
            )
            // When the document has no name, this falls back to the URI's last path segment, and
            // then to an empty string.
            val folderName = root.name ?: tree.lastPathSegment.orEmpty()
            settingsPreferencesDataStore.updateRecordingFolder(folderUri, folderName)
        }
    }

    override suspend fun updateRecordingSensitivity(sensitivity: RecordingSensitivity) {
        settingsPreferencesDataStore.updateRecordingSensitivity(sensitivity)
    }

    override suspend fun updateSpeechEndWaitSeconds(seconds: Int) {
        settingsPreferencesDataStore.updateSpeechEndWaitSeconds(seconds)
    }

    override suspend fun updateAutoStartAfterReboot(isEnabled: Boolean) {
        settingsPreferencesDataStore.updateAutoStartAfterReboot(isEnabled)
    }

    override suspend fun updateStopRecordingOnLowBattery(isEnabled: Boolean) {
        settingsPreferencesDataStore.updateStopRecordingOnLowBattery(isEnabled)
    }

    override suspend fun updateUseBluetoothMicrophone(isEnabled: Boolean) {
        settingsPreferencesDataStore.updateUseBluetoothMicrophone(isEnabled)
    }

    override suspend fun updateMemoryEnabled(isEnabled: Boolean) {
        settingsPreferencesDataStore.updateMemoryEnabled(isEnabled)
    }
}
