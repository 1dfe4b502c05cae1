/*
 * Pairs an optional list of ids with a confirmation stage that starts at INITIAL.
 */
package com.wellezo.presentation.screens.trash

data class TrashDeleteRequest(
    val ids: List<Long>?,
    val stage: TrashConfirmationStage = TrashConfirmationStage.INITIAL,
)
