/*
 * Picks one MemoryState from runtime capture flags by checking them in a fixed priority order,
 * briefly holding the previous state while capture starts up.
 */
package com.wellezo.presentation.screens.home

object MemoryUiPresentation {
    const val STARTUP_GRACE_MS = 1_500L

    fun present(
        desiredEnabled: Boolean,
        captureHealthy: Boolean,
        captureFailed: Boolean = false,
        microphonePermissionRequired: Boolean = false,
        unhealthyDurationMs: Long = 0L,
        previousPresented: MemoryState? = null,
    ): MemoryState = when {
        !desiredEnabled -> MemoryState.PAUSED
        captureHealthy -> MemoryState.ACTIVE
        microphonePermissionRequired -> MemoryState.MICROPHONE_PERMISSION_REQUIRED
        captureFailed -> MemoryState.RECOVERING
        // Within grace, e.g. 500 ms with previous ACTIVE, ACTIVE is kept, while a previous
        // RECOVERING or null gives PAUSED; from 1500 ms on, RECOVERING.
        unhealthyDurationMs < STARTUP_GRACE_MS -> previousPresented
            ?.takeUnless { it == MemoryState.RECOVERING }
            ?: MemoryState.PAUSED
        else -> MemoryState.RECOVERING
    }
}
