/*
 * Drives the permission onboarding screen. It builds the ordered list of steps this device needs,
 * points the UI state at the first step not yet granted, and marks the flow completed once none
 * remain. Every user callback funnels into syncWithSystemPermissions, which re-reads the live
 * grant status from AndroidPermissionManager instead of trusting the callback, so a permission
 * granted in system settings is picked up on refresh. Apart from the StateFlow, the only local
 * state is the battery skip flag, which makes that step count as granted. Completion is one-way:
 * once isCompleted is set, syncs do nothing and completePermissionsFlow returns early.
 */
package com.wellezo.presentation.screens.permissions

import android.content.Intent
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.wellezo.core.permissions.AndroidPermissionManager
import com.wellezo.domain.repository.AppFlowRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class PermissionViewModel @Inject constructor(
    private val appFlowRepository: AppFlowRepository,
    private val permissionManager: AndroidPermissionManager,
) : ViewModel() {

    private val _uiState = MutableStateFlow(createInitialState())
    val uiState: StateFlow<PermissionUiState> = _uiState.asStateFlow()

    /**
     * Set only while the battery step is current and never reset, so that step counts as granted
     * in every later sync.
     */
    private var batteryStepSkipped = false

    /**
     * Runs after _uiState is initialized, so the flow completes at once when every step is already
     * granted at creation.
     */
    init {
        syncWithSystemPermissions()
    }

    /** Re-synchronizes with the system permissions. */
    fun refreshPermissionStatus() {
        syncWithSystemPermissions()
    }

    fun onPermissionGranted(step: PermissionStep) {
        syncWithSystemPermissions()
    }

    fun onPermissionDenied(step: PermissionStep) {
        // The denied step is kept as deniedStep only if it is still the first pending step after
        // the re-check.
        syncWithSystemPermissions(deniedStep = step)
    }

    fun onSkipBatteryOptimization() {
        // Ignored unless the battery step is on screen, so a late click cannot skip it after the
        // user has moved on.
        if (_uiState.value.currentStep != PermissionStep.BATTERY_OPTIMIZATION) {
            return
        }
        batteryStepSkipped = true
        syncWithSystemPermissions()
    }

    fun onBatteryOptimizationResult() {
        syncWithSystemPermissions()
    }

    fun onOpenSettingsClick() {
    }

    fun onAutostartContinueClick() {
        if (_uiState.value.currentStep != PermissionStep.AUTOSTART) {
            return
        }
        completePermissionsFlow()
    }

    fun completePermissionsFlow() {
        if (_uiState.value.isCompleted) {
            return
        }
        // The repository write runs in a coroutine while isCompleted flips right away, so
        // observers may see completion before it is persisted.
        viewModelScope.launch {
            appFlowRepository.markPermissionsCompleted()
        }
        _uiState.update { state -> state.copy(isCompleted = true) }
    }

    fun getAppSettingsIntent(): Intent = permissionManager.createAppSettingsIntent()

    fun getBatteryOptimizationIntent(): android.content.Intent =
        permissionManager.createBatteryOptimizationIntent()

    private fun syncWithSystemPermissions(deniedStep: PermissionStep? = null) {
        if (!_uiState.value.isCompleted) {
            val requiredSteps = _uiState.value.steps
            val firstPendingIndex = requiredSteps.indexOfFirst { step ->
                !isStepGranted(step)
            }
            if (firstPendingIndex == -1) {
                completePermissionsFlow()
                return
            }
            // Example: with steps [MICROPHONE, NOTIFICATIONS, BATTERY_OPTIMIZATION], microphone
            // granted and notifications not, the index is 1; a denied NOTIFICATIONS is kept, but a
            // denied MICROPHONE is cleared to null.
            _uiState.update { state ->
                state.copy(
                    currentStepIndex = firstPendingIndex,
                    deniedStep =
                        if (deniedStep != null && deniedStep == requiredSteps[firstPendingIndex]) {
                            deniedStep
                        } else {
                            null
                        },
                )
            }
        }
    }

    private fun isStepGranted(step: PermissionStep): Boolean =
        when (step) {
            PermissionStep.MICROPHONE -> permissionManager.isRecordAudioGranted()
            PermissionStep.NOTIFICATIONS -> permissionManager.isNotificationGranted()
            PermissionStep.BATTERY_OPTIMIZATION ->
                batteryStepSkipped || permissionManager.isBatteryOptimizationDisabled()
            PermissionStep.AUTOSTART -> true
        }

    private fun createInitialState(): PermissionUiState {
        val requiredSteps = buildRequiredSteps()
        val firstPendingIndex = requiredSteps.indexOfFirst { step -> !isStepGranted(step) }
        return PermissionUiState(
            steps = requiredSteps,
            currentStepIndex = firstPendingIndex.coerceAtLeast(0),
        )
    }

    private fun buildRequiredSteps(): List<PermissionStep> {
        // MICROPHONE always comes first, and the other steps are appended in this fixed order only
        // when the device needs them.
        val baseSteps = mutableListOf(PermissionStep.MICROPHONE)
        if (permissionManager.isNotificationPermissionRequired()) {
            baseSteps += PermissionStep.NOTIFICATIONS
        }
        if (permissionManager.isBatteryOptimizationSupported()) {
            baseSteps += PermissionStep.BATTERY_OPTIMIZATION
        }
        return baseSteps
    }
}
