/*
 * Hilt view model behind the storage-unavailable screen; retry checks storage availability in
 * viewModelScope, so a check still running is cancelled when the view model is cleared.
 */
package com.wellezo.presentation.screens.storage

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.wellezo.data.storage.RecordingStorage
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@HiltViewModel
class StorageSelectionViewModel @Inject constructor(
    private val recordingStorage: RecordingStorage,
) : ViewModel() {
    fun retry() {
        // Re-checks storage availability off the main thread
        viewModelScope.launch(Dispatchers.IO) {
            recordingStorage.isAvailable()
        }
    }
}
