/*
 * Publishes the memory state for the app's lifetime by merging settings, capture health and quota
 * blocking. Each emission is checked in priority order: quota block, disabled, healthy, missing
 * permission, failed. Any other case shows the last non-recovering state, waits out the grace
 * period, then re-reads settings and health and lets MemoryUiPresentation.present decide.
 */
package com.wellezo.presentation.screens.home

import com.wellezo.core.permissions.AndroidPermissionManager
import com.wellezo.data.audio.CaptureHealth
import com.wellezo.data.audio.MicrophoneAudioCapturer
import com.wellezo.domain.repository.SettingsRepository
import com.wellezo.domain.usecases.EnforceStorageQuotaUseCase
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * Single application-lifetime presenter for the user-facing memory state.
 * Capture that is neither healthy nor failed keeps the previous state for a
 * short startup grace period, after which the state is re-evaluated from the
 * latest settings, capture health and permission.
 */
@Singleton
class MemoryUiStatePresenter @Inject constructor(
    private val settingsRepository: SettingsRepository,
    private val quota: EnforceStorageQuotaUseCase,
    private val microphoneAudioCapturer: MicrophoneAudioCapturer,
    private val permissionManager: AndroidPermissionManager,
    applicationScope: CoroutineScope,
) {
    /**
     * Null until the first combined emission is processed, so consumers must handle having no
     * state yet.
     */
    private val _memoryState = MutableStateFlow<MemoryState?>(null)
    val memoryState: StateFlow<MemoryState?> = _memoryState.asStateFlow()

    init {
        applicationScope.launch {
            // Only these three flows trigger re-evaluation. collectLatest cancels a pending grace
            // delay on any new emission, so the delayed step runs only after 1500 ms without
            // change.
            combine(
                settingsRepository.settings,
                microphoneAudioCapturer.captureHealth,
                quota.blocked,
            ) { settings, health, blocked ->
                Triple(settings, health, blocked)
            }.collectLatest { (settings, health, blocked) ->
                if (blocked) {
                    // Quota blocking outranks even a disabled setting, and MemoryUiPresentation
                    // has no storage case.
                    _memoryState.value = MemoryState.FREE_STORAGE_LIMIT_REACHED
                    return@collectLatest
                }
                if (!settings.memoryEnabled) {
                    _memoryState.value = MemoryState.PAUSED
                    return@collectLatest
                }
                if (health == CaptureHealth.HEALTHY) {
                    _memoryState.value = MemoryState.ACTIVE
                    return@collectLatest
                }
                // Checked after health, so a healthy capture shows ACTIVE whatever this call
                // reports.
                if (!permissionManager.isRecordAudioGranted()) {
                    _memoryState.value = MemoryState.MICROPHONE_PERMISSION_REQUIRED
                    return@collectLatest
                }
                if (health == CaptureHealth.FAILED) {
                    _memoryState.value = MemoryState.RECOVERING
                    return@collectLatest
                }

                // A previous RECOVERING or null state is left unchanged during the grace period.
                val startupFallback = _memoryState.value?.takeUnless { it == MemoryState.RECOVERING }
                if (startupFallback != null) {
                    _memoryState.value = startupFallback
                }
                delay(MemoryUiPresentation.STARTUP_GRACE_MS)
                // Fresh values are read because the emission's own values may be stale after the
                // delay.
                val latestEnabled = settingsRepository.settings.first().memoryEnabled
                val latestHealth = microphoneAudioCapturer.captureHealth.value
                // Passing the full grace duration skips present's grace branch, so capture still
                // neither healthy nor failed now yields RECOVERING.
                _memoryState.value = MemoryUiPresentation.present(
                    desiredEnabled = latestEnabled,
                    captureHealthy = latestHealth == CaptureHealth.HEALTHY,
                    captureFailed = latestHealth == CaptureHealth.FAILED,
                    microphonePermissionRequired = !permissionManager.isRecordAudioGranted(),
                    unhealthyDurationMs = MemoryUiPresentation.STARTUP_GRACE_MS,
                    previousPresented = _memoryState.value,
                )
            }
        }
    }
}
