/*
 * Turns runtime capture flags into a MemoryState by delegating entirely to
 * MemoryUiPresentation.present, and says which states count as enabled.
 */
package com.wellezo.presentation.screens.home

fun memoryStateFromRuntime(
    desiredEnabled: Boolean,
    captureHealthy: Boolean,
    captureFailed: Boolean = false,
    microphonePermissionRequired: Boolean = false,
    unhealthyDurationMs: Long = 0L,
    previousPresented: MemoryState? = null,
): MemoryState =
    MemoryUiPresentation.present(
        desiredEnabled = desiredEnabled,
        captureHealthy = captureHealthy,
        captureFailed = captureFailed,
        microphonePermissionRequired = microphonePermissionRequired,
        unhealthyDurationMs = unhealthyDurationMs,
        previousPresented = previousPresented,
    )

/**
 * Only ACTIVE and RECOVERING count as enabled; every other state, such as PAUSED, does not.
 */
fun MemoryState.isEnabled(): Boolean =
    this == MemoryState.ACTIVE || this == MemoryState.RECOVERING
