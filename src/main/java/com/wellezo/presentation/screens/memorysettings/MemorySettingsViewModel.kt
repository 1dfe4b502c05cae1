package com.wellezo.presentation.screens.memorysettings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.wellezo.presentation.screens.home.MemoryState
import com.wellezo.presentation.screens.home.MemoryUiStatePresenter
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

/**
 * Memory settings ViewModel.
 * Exposes the memory settings UI state derived from the presenter's memory state,
 * falling back to [MemoryState.PAUSED] when no state is available.
 */
@HiltViewModel
class MemorySettingsViewModel @Inject constructor(
    memoryUiStatePresenter: MemoryUiStatePresenter
) : ViewModel() {

    /**
     * A null memory state and the initial value both map to PAUSED, so the screen shows PAUSED
     * until the presenter emits. Upstream collection keeps running for 5 seconds after the last
     * subscriber leaves, so short gaps such as rotation don't restart it.
     */
    val uiState: StateFlow<MemorySettingsUiState> = memoryUiStatePresenter.memoryState
        .map { state -> MemorySettingsUiState(memoryState = state ?: MemoryState.PAUSED) }
        .stateIn(
            viewModelScope,
            SharingStarted.WhileSubscribed(5000),
            MemorySettingsUiState(memoryState = MemoryState.PAUSED)
        )
}
