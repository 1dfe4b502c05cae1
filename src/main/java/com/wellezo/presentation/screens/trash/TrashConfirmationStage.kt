/*
 * Lists the two confirmation steps a trash delete request can be at.
 */
package com.wellezo.presentation.screens.trash

enum class TrashConfirmationStage {
    INITIAL,
    FINAL_EMPTY,
}
