/*
 * Trash screen state whose defaults mean no recordings, idle, no error and no pending
 * confirmation.
 */
package com.wellezo.presentation.screens.trash

import com.wellezo.domain.entities.Recording

data class TrashUiState(
    val items: List<Recording> = emptyList(),
    val isBusy: Boolean = false,
    val hasError: Boolean = false,
    val confirmation: TrashDeleteRequest? = null,
)
