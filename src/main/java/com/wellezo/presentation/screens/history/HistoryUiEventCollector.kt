/*
 * Turns each HistoryUiEvent collected from a flow into a snackbar message, resolving localized
 * strings through the given Context and showing them on the shared SnackbarHostState. Because
 * showSnackbar suspends until the snackbar goes away, the next event is not handled until the
 * current message has finished.
 */
package com.wellezo.presentation.screens.history

import android.content.Context
import androidx.compose.material3.SnackbarHostState
import com.wellezo.R
import kotlinx.coroutines.flow.FlowCollector

internal class HistoryUiEventCollector(
    private val snackbarHostState: SnackbarHostState,
    private val context: Context
) : FlowCollector<HistoryUiEvent> {

    override suspend fun emit(value: HistoryUiEvent) {
        when (value) {
            is HistoryUiEvent.ShowAllDeleteResult -> {
                // Building the text is left to formatAllDeleteResult, which receives both the
                // Context and the whole event.
                snackbarHostState.showSnackbar(formatAllDeleteResult(context, value))
            }
            is HistoryUiEvent.FolderDeleteFinished -> {
                // With a result, its deleted, preserved-favorites and failed counts fill the
                // format string in that order; with a null result, a generic failure string is
                // shown instead.
                val message = value.result?.let {
                    context.getString(
                        R.string.history_folder_delete_result,
                        it.deleted,
                        it.preservedFavorites,
                        it.failed
                    )
                } ?: context.getString(R.string.history_folder_delete_failed)
                snackbarHostState.showSnackbar(message)
            }
            // This event carries no data, so it is matched by identity rather than by type.
            HistoryUiEvent.ShowDeleteError -> {
                snackbarHostState.showSnackbar(context.getString(R.string.recording_delete_failed))
            }
        }
    }
}
