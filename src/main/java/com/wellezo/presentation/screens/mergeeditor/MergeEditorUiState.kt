/*
 * Holds the merge screen's state: chosen recordings, loading and merge progress, and an error
 * message.
 */
package com.wellezo.presentation.screens.mergeeditor

data class MergeEditorUiState(
    val items: List<MergeEditorItem> = emptyList(),
    val isLoading: Boolean = true,
    val isCreating: Boolean = false,
    val error: String? = null,
)
