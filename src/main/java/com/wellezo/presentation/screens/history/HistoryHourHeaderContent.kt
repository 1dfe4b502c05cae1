package com.wellezo.presentation.screens.history

import androidx.compose.runtime.MutableState

// Enters folder selection mode with the given hour toggled, unless a folder operation is running.
internal fun hostSelectHour(
    folderBusy: Boolean,
    onCancelSelectionClick: () -> Unit,
    selectedFolders: Set<Int>,
    hour: Int,
    folderSelectionMode: MutableState<Boolean>,
    selectedHours: MutableState<Set<Int>>,
) {
    // While a folder operation runs, the click is ignored and no mode or selection changes.
    if (!folderBusy) {
        // Any other selection is cancelled before folder selection mode turns on.
        onCancelSelectionClick()
        folderSelectionMode.value = true
        selectedHours.value = HistoryFolderSelection.toggle(selectedFolders, hour)
    }
}

// In selection mode toggles the hour's selection, otherwise expands or collapses the hour.
internal fun hostExpandHour(
    folderBusy: Boolean,
    selectedFolders: Set<Int>,
    hour: Int,
    isExpanded: Boolean,
    folderSelectionMode: MutableState<Boolean>,
    selectedHours: MutableState<Set<Int>>,
    expandedHours: MutableState<Set<Int>>,
) {
    if (folderSelectionMode.value) {
        if (!folderBusy) {
            selectedHours.value = HistoryFolderSelection.toggle(selectedFolders, hour)
        }
    } else {
        val current = expandedHours.value
        // The direction comes from the caller's isExpanded flag. Removing an absent hour or adding
        // a present one leaves the set unchanged.
        expandedHours.value = if (isExpanded) current - hour else current + hour
    }
}
