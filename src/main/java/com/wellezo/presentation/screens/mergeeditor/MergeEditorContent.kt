/*
 * Lays out the merge editor screen as a top bar above one of three views: a loading indicator, an
 * error message or the reorderable recording list, chosen from the current UI state. Reordering
 * goes straight to the view model's move, and back navigation is passed on only while no creation
 * is in progress.
 */
package com.wellezo.presentation.screens.mergeeditor

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.wellezo.presentation.theme.WelleZoSpacing

private class MergeEditorContent(
    private val state: State<MergeEditorUiState>,
    private val onBackClick: () -> Unit,
    private val viewModel: MergeEditorViewModel,
) {

    @Composable
    fun BoxScope.invoke() {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = WelleZoSpacing.screenHorizontal),
            verticalArrangement = Arrangement.spacedBy(WelleZoSpacing.cardGap),
            horizontalAlignment = Alignment.Start,
        ) {
            // Back presses are ignored while isCreating is true, so the screen can't be left
            // mid-creation.
            MergeEditorTopBar(
                onBackClick = {
                    if (!state.value.isCreating) onBackClick()
                },
            )
            // Loading is checked first, so while isLoading is true an error is not shown even if
            // one is set. Each branch takes weight(1f) to fill the space below the top bar.
            when {
                state.value.isLoading -> {
                    MergeEditorLoading(modifier = Modifier.weight(1f))
                }

                state.value.error != null -> {
                    MergeEditorError(
                        message = state.value.error.orEmpty(),
                        modifier = Modifier.weight(1f),
                    )
                }

                else -> {
                    MergeEditorRecordingList(
                        items = state.value.items,
                        onMove = viewModel::move,
                        modifier = Modifier.weight(1f),
                    )
                }
            }
        }
    }

}
