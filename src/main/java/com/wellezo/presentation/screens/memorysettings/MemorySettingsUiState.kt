/*
 * Holds the state the memory settings screen renders; it defaults to ACTIVE.
 */
package com.wellezo.presentation.screens.memorysettings

import com.wellezo.presentation.screens.home.MemoryState

data class MemorySettingsUiState(val memoryState: MemoryState = MemoryState.ACTIVE)
