/*
 * Draws one hour group's header in the history list and wires its gestures to the shared state
 * holders. A long press goes to hostSelectHour, which enters folder selection for this hour. A tap
 * goes to hostExpandHour, which either toggles the hour's selection or expands or collapses it.
 * The header shows the hour as selected only while folder mode is on and selectedFolders contains
 * it.
 */
package com.wellezo.presentation.screens.history

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

@Composable
internal fun LazyItemScope.HistoryHourStickyHeader(
    group: HistoryHourGroup,
    isExpanded: Boolean,
    selectedFolders: Set<Int>,
    hour: Int,
    folderBusy: Boolean,
    onCancelSelectionClick: () -> Unit,
    folderSelectionMode: MutableState<Boolean>,
    selectedHours: MutableState<Set<Int>>,
    expandedHours: MutableState<Set<Int>>,
) {
    Surface(color = MaterialTheme.colorScheme.background) {
        // Each callback is remembered with every value it captures as a key. When isExpanded,
        // selectedFolders or folderBusy changes, a fresh lambda is built. Without those keys, a
        // tap would act on stale captured values, for example removing an hour that is already
        // collapsed.
        HistoryHourHeader(
            group = group,
            expanded = isExpanded,
            selected = folderSelectionMode.value &&
                selectedFolders.contains(hour),
            selectionMode = folderSelectionMode.value,
            onLongClick = remember(
                folderBusy,
                onCancelSelectionClick,
                folderSelectionMode,
                selectedHours,
                selectedFolders,
                hour,
            ) {
                { hostSelectHour(folderBusy, onCancelSelectionClick, selectedFolders, hour, folderSelectionMode, selectedHours) }
            },
            onClick = remember(
                folderSelectionMode,
                folderBusy,
                selectedHours,
                selectedFolders,
                hour,
                expandedHours,
                isExpanded,
            ) {
                { hostExpandHour(folderBusy, selectedFolders, hour, isExpanded, folderSelectionMode, selectedHours, expandedHours) }
            },
        )
    }
}
