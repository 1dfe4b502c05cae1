/*
 * Tracks progress through a list of permission steps.
 */
package com.wellezo.presentation.screens.permissions

data class PermissionUiState(
    val steps: List<PermissionStep> = emptyList(),
    val currentStepIndex: Int = 0,
    val deniedStep: PermissionStep? = null,
    val isCompleted: Boolean = false,
) {
    /**
     * Null when the index is out of range, for example when steps is empty.
     */
    val currentStep: PermissionStep?
        get() = steps.getOrNull(currentStepIndex)
}
