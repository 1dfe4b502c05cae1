/*
 * Backs the home screen by merging memory state, two local flags for the pause dialog and pause
 * progress, settings and entitlement into one HomeUiState stream. User actions flip those flags,
 * call the recording and memory use cases, or request the paywall. Failures to save the recording
 * mode or to pause become localized ShowError events, sent through a buffered channel that the
 * screen collects. The quota paywall is requested either automatically when quota turns full or on
 * an explicit click. A shared flag stops the automatic request from firing again until quota is
 * reported not full.
 */
package com.wellezo.presentation.screens.home

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.wellezo.R
import com.wellezo.core.locale.localizedString
import com.wellezo.data.audio.RecordingLifecycleCoordinator
import com.wellezo.domain.entitlement.PaywallReason
import com.wellezo.domain.model.RecordingMode
import com.wellezo.domain.premium.PremiumPaywallCoordinator
import com.wellezo.domain.repository.EntitlementRepository
import com.wellezo.domain.repository.SettingsRepository
import com.wellezo.domain.usecases.EnforceStorageQuotaUseCase
import com.wellezo.domain.usecases.SetMemoryEnabledUseCase
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.concurrent.CancellationException
import javax.inject.Inject
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@HiltViewModel
class HomeViewModel @Inject constructor(
    @ApplicationContext private val appContext: Context,
    memoryUiStatePresenter: MemoryUiStatePresenter,
    private val setMemoryEnabledUseCase: SetMemoryEnabledUseCase,
    private val recordingLifecycleCoordinator: RecordingLifecycleCoordinator,
    private val quota: EnforceStorageQuotaUseCase,
    private val paywall: PremiumPaywallCoordinator,
    private val settingsRepository: SettingsRepository,
    entitlementRepository: EntitlementRepository,
) : ViewModel() {
    /**
     * Every quota paywall request sets this, and only a not-full report clears it, so a manual
     * request also suppresses the next automatic one.
     */
    private var automaticQuotaPaywallShown = false
    private val isPauseConfirmDialogVisible = MutableStateFlow(false)
    private val isPausing = MutableStateFlow(false)
    /**
     * BUFFERED lets send return without a collector until the buffer fills; receiveAsFlow hands
     * each event to a single collector, so events are consumed rather than replayed.
     */
    private val eventsChannel = Channel<HomeEvent>(Channel.BUFFERED)

    val events: Flow<HomeEvent> = eventsChannel.receiveAsFlow()

    /**
     * combine emits only after all five sources have emitted once, so until then the default
     * HomeUiState is exposed. WhileSubscribed(5_000) keeps the upstream running for five seconds
     * after the last collector leaves, which covers a brief resubscription such as a configuration
     * change.
     */
    val uiState: StateFlow<HomeUiState> = combine(
        memoryUiStatePresenter.memoryState,
        isPauseConfirmDialogVisible,
        isPausing,
        settingsRepository.settings,
        entitlementRepository.entitlement,
    ) { state, pauseDialogVisible, pausing, settings, snapshot ->
        HomeUiState(
            entitlement = snapshot,
            memoryState = state,
            isPauseConfirmDialogVisible = pauseDialogVisible,
            isPausing = pausing,
            recordingMode = settings.recordingMode,
        )
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), HomeUiState())

    fun onPauseMemoryClick() {
        isPauseConfirmDialogVisible.value = true
    }

    fun onRecordingModeSelected(mode: RecordingMode) {
        viewModelScope.launch {
            try {
                settingsRepository.updateRecordingMode(mode)
            } catch (error: CancellationException) {
                throw error
            } catch (_: Exception) {
                eventsChannel.send(
                    HomeEvent.ShowError(
                        appContext.localizedString(R.string.recording_mode_save_error),
                    ),
                )
            }
        }
    }

    /** Shows the quota paywall once each time the quota becomes full. */
    fun onQuotaVisibilityChanged(full: Boolean) {
        // Example: full=true shows the paywall, and a second true does nothing. Then false resets
        // the flag, and the next true shows it again.
        if (!full) {
            automaticQuotaPaywallShown = false
            return
        }
        if (!automaticQuotaPaywallShown) onQuotaPremiumClick()
    }

    fun onQuotaPremiumClick() {
        automaticQuotaPaywallShown = true
        paywall.request(PaywallReason.FREE_QUOTA_FULL)
    }

    fun onPauseConfirmDialogDismiss() {
        isPauseConfirmDialogVisible.value = false
    }

    fun onPauseConfirm() {
        // Ignores repeated confirms while a pause is still running.
        if (isPausing.value) return

        isPausing.value = true
        isPauseConfirmDialogVisible.value = false
        viewModelScope.launch {
            // Any thrown failure becomes one error event instead of crashing the coroutine.
            runCatching { setMemoryEnabledUseCase(false) }
                .onFailure {
                    eventsChannel.send(
                        HomeEvent.ShowError(
                            appContext.localizedString(R.string.home_memory_pause_error),
                        ),
                    )
                }
            // Cleared after both success and failure, so that pausing can be tried again.
            isPausing.value = false
        }
    }

    fun onResumeMemoryClick() {
        viewModelScope.launch {
            recordingLifecycleCoordinator.onExplicitUserStart()
            // Checked after the start attempt. When quota is blocked, the paywall is requested,
            // which also sets the flag that suppresses the automatic quota paywall.
            if (quota.blocked.value) onQuotaPremiumClick()
        }
    }

    fun onMicrophonePermissionRecoveryResult(granted: Boolean) {
        // A denied permission starts nothing; a grant retries the same explicit start as resume,
        // but without the quota check.
        if (!granted) return
        viewModelScope.launch { recordingLifecycleCoordinator.onExplicitUserStart() }
    }
}
