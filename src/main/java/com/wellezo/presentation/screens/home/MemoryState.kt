/*
 * Lists the memory feature states that the home screen can present.
 */
package com.wellezo.presentation.screens.home

enum class MemoryState {
    ACTIVE,
    PAUSED,
    FREE_STORAGE_LIMIT_REACHED,
    RECOVERING,
    MICROPHONE_PERMISSION_REQUIRED,
}
