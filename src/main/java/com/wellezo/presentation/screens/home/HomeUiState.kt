/*
 * Immutable snapshot of the home screen, built by HomeViewModel; its null and false defaults are
 * the initial state shown before every source emits.
 */
package com.wellezo.presentation.screens.home

import com.wellezo.domain.entitlement.EntitlementSnapshot
import com.wellezo.domain.model.RecordingMode

data class HomeUiState(
    val entitlement: EntitlementSnapshot? = null,
    val memoryState: MemoryState? = null,
    val isPauseConfirmDialogVisible: Boolean = false,
    val isPausing: Boolean = false,
    val recordingMode: RecordingMode? = null,
)
