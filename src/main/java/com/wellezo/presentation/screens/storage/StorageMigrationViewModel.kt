/*
 * Hilt view model that exposes the shared recording migration's state flow to the UI and forwards
 * retry and history-restore requests to it.
 */
package com.wellezo.presentation.screens.storage

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.wellezo.data.storage.PrivateMigrationState
import com.wellezo.data.storage.SharedRecordingMigration
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class StorageMigrationViewModel @Inject constructor(
    private val migration: SharedRecordingMigration
) : ViewModel() {
    val state: StateFlow<PrivateMigrationState> = migration.state

    fun retry() {
        // A running migration makes retry do nothing; otherwise migrateAll runs on the IO
        // dispatcher in viewModelScope.
        if (state.value.running) return
        viewModelScope.launch(Dispatchers.IO) { migration.migrateAll() }
    }

    suspend fun restoreHistory(folderUri: String? = null): Int = migration.restoreHistory(folderUri)
}
