/*
 * Holds two app-wide flags, recording active and service running. They are written through setters
 * and exposed read-only as StateFlows, and setting an unchanged value emits nothing, because
 * StateFlow drops equal values.
 */
package com.wellezo.data.audio

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class RecordingStateHolder @Inject constructor() {
    private val _isRecordingActive = MutableStateFlow(false)
    val isRecordingActive: StateFlow<Boolean> = _isRecordingActive.asStateFlow()

    private val _isServiceRunning = MutableStateFlow(false)
    val isServiceRunning: StateFlow<Boolean> = _isServiceRunning.asStateFlow()

    private val _isStorageBlocked = MutableStateFlow(false)
    val isStorageBlocked: StateFlow<Boolean> = _isStorageBlocked.asStateFlow()

    fun setRecordingActive(isActive: Boolean) {
        _isRecordingActive.value = isActive
    }

    fun setServiceRunning(isRunning: Boolean) {
        _isServiceRunning.value = isRunning
    }

    fun setStorageBlocked(isBlocked: Boolean) {
        _isStorageBlocked.value = isBlocked
    }
}
