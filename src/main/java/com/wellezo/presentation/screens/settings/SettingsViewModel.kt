/*
 * Backs the settings screen by merging stored settings, entitlement, payment state, backend
 * health, restore diagnostics, a shortened installation id, a snackbar flag and memory state into
 * one SettingsUiState stream. User actions become repository or data-store writes launched on
 * viewModelScope. Those writes never touch uiState directly; the new values come back through the
 * repository flows feeding the combine. Storage-size changes pass an entitlement check first, and
 * open the paywall instead of saving when the tier does not allow the size. Restoring purchases
 * compares the tier before and after the call to pick the outcome and decide whether to announce
 * paid premium.
 */
package com.wellezo.presentation.screens.settings

import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.wellezo.BuildConfig
import com.wellezo.core.utils.StorageRetentionEstimator
import com.wellezo.data.storage.SettingsPreferencesDataStore
import com.wellezo.domain.entities.AppSettings
import com.wellezo.domain.entitlement.EntitlementPolicy
import com.wellezo.domain.entitlement.EntitlementSnapshot
import com.wellezo.domain.entitlement.EntitlementTier
import com.wellezo.domain.entitlement.PaywallReason
import com.wellezo.domain.model.AppTheme
import com.wellezo.domain.model.RecordingSensitivity
import com.wellezo.domain.payment.PaymentActionResult
import com.wellezo.domain.payment.PaymentFailureKind
import com.wellezo.domain.payment.PaymentProvider
import com.wellezo.domain.payment.PaymentPurchaseState
import com.wellezo.domain.payment.RestorePurchaseOutcome
import com.wellezo.domain.payment.RestorePurchaseState
import com.wellezo.domain.payment.backend.BackendHealthStatus
import com.wellezo.domain.payment.backend.PaymentBackendApi
import com.wellezo.domain.premium.PremiumPaywallCoordinator
import com.wellezo.domain.premium.TrialActivationNotifier
import com.wellezo.domain.repository.EntitlementRepository
import com.wellezo.domain.repository.PaymentRepository
import com.wellezo.domain.repository.SettingsRepository
import com.wellezo.domain.storage.LocalRecordingRetention
import com.wellezo.domain.usecases.SelectRecordingFolderUseCase
import com.wellezo.presentation.screens.home.MemoryState
import com.wellezo.presentation.screens.home.MemoryUiStatePresenter
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlin.math.round
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@HiltViewModel
class SettingsViewModel @Inject constructor(
    private val settingsPreferencesDataStore: SettingsPreferencesDataStore,
    private val settingsRepository: SettingsRepository,
    private val selectRecordingFolderUseCase: SelectRecordingFolderUseCase,
    private val entitlementRepository: EntitlementRepository,
    private val premiumPaywallCoordinator: PremiumPaywallCoordinator,
    private val paymentRepository: PaymentRepository,
    private val paymentBackendApi: PaymentBackendApi,
    private val trialActivationNotifier: TrialActivationNotifier,
    memoryUiStatePresenter: MemoryUiStatePresenter,
) : ViewModel() {

    /**
     * Appearance comes from the preferences data store, not from settingsRepository, so it sits
     * outside uiState. SYSTEM is shown until the store emits. Collection upstream stops 5 seconds
     * after the last subscriber leaves, so a quick configuration change does not restart it.
     */
    val appearanceMode: StateFlow<AppTheme> = settingsPreferencesDataStore.appearanceMode
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), AppTheme.SYSTEM)

    /**
     * Starts disconnected with no diagnostic message, so uiState reports backendConnected as false
     * until a new status is assigned here.
     */
    private val backendHealth = MutableStateFlow(BackendHealthStatus(isConnected = false))
    /**
     * Snapshot of the most recent restore attempt, overlaid onto uiState. backendEntitlement is a
     * display string that reads "UNKNOWN" until a restore completes.
     */
    private data class RestoreDiagnostics(
        val state: RestorePurchaseState = RestorePurchaseState.IDLE,
        val error: String? = null,
        val failureKind: PaymentFailureKind? = null,
        val backendEntitlement: String = "UNKNOWN",
    )

    private val restoreDiagnostics = MutableStateFlow(RestoreDiagnostics())
    /**
     * Empty until the init coroutine fills it, so the screen may briefly show an empty id.
     */
    private val installationUserIdShort = MutableStateFlow("")
    /**
     * Set back to false by onTestPremiumResetSnackbarShown once the UI has displayed the snackbar.
     */
    private val showTestPremiumResetSnackbar = MutableStateFlow(false)

    /**
     * Pairs purchase state with the last error so both travel as a single argument of the
     * five-flow combine below.
     */
    private val paymentStatus: Flow<Pair<PaymentPurchaseState, String?>> = combine(
        paymentRepository.purchaseState,
        paymentRepository.lastError,
    ) { state, error -> state to error }

    /**
     * The typed combine overloads take at most five flows. The inner combine builds the base state
     * from the repository flows, and the outer one overlays the five local fields with copy.
     * Nothing is emitted until every flow has produced a value. Until then, and before anyone
     * subscribes, the initial value below applies: default AppSettings, a FREE snapshot with no
     * trial data, an idle payment and a disconnected backend.
     */
    val uiState: StateFlow<SettingsUiState> = combine(
        combine(
            settingsRepository.settings,
            entitlementRepository.entitlement,
            paymentRepository.activeProvider,
            paymentStatus,
            backendHealth,
        ) { settings, entitlement, provider, payment, backend ->
            settings.toUiState(
                appVersionName = BuildConfig.VERSION_NAME,
                entitlement = entitlement,
                paymentProvider = provider ?: PaymentProvider.YOOKASSA_SBP,
                paymentState = payment.first,
                lastPaymentError = payment.second,
                backendConnected = backend.isConnected,
                backendDiagnosticMessage = backend.diagnosticMessage,
            )
        },
        restoreDiagnostics,
        installationUserIdShort,
        showTestPremiumResetSnackbar,
        memoryUiStatePresenter.memoryState,
    ) { baseState, diagnostics, installationId, showSnackbar, memory ->
            baseState.copy(
                memoryState = memory ?: MemoryState.PAUSED,
                restoreState = diagnostics.state,
                restoreError = diagnostics.error,
                restoreFailureKind = diagnostics.failureKind,
                backendEntitlementResult = diagnostics.backendEntitlement,
                installationUserIdShort = installationId,
                showTestPremiumResetSnackbar = showSnackbar,
            )
        }
        .stateIn(
            viewModelScope,
            SharingStarted.WhileSubscribed(5_000),
            AppSettings().toUiState(
                appVersionName = BuildConfig.VERSION_NAME,
                entitlement = EntitlementPolicy.snapshot(EntitlementTier.FREE, null, null, false),
                paymentProvider = PaymentProvider.YOOKASSA_SBP,
                paymentState = PaymentPurchaseState.IDLE,
                backendConnected = false,
                backendDiagnosticMessage = null,
            ),
        )

    /**
     * installationUserId() is suspending, so it is read once in a coroutine when the view model is
     * created.
     */
    init {
        viewModelScope.launch {
            installationUserIdShort.value = shortenInstallationUserId(
                entitlementRepository.installationUserId(),
            )
        }
    }

    fun onAppearanceModeSelected(mode: AppTheme) {
        viewModelScope.launch {
            settingsPreferencesDataStore.updateAppearanceMode(mode)
        }
    }

    /**
     * The slider value is rounded to whole gigabytes, and round uses half-to-even: 3.5f gives 4
     * and 2.5f gives 2. The result is then normalized by LocalRecordingRetention before the tier
     * check.
     */
    fun onMaxStorageGbChange(storageGb: Float) {
        val rounded = round(storageGb).toInt()
        val normalizedStorageGb = LocalRecordingRetention.normalize(rounded)
        viewModelScope.launch {
            val entitlement = entitlementRepository.current()
            if (!EntitlementPolicy.canSelectLocalStorageGb(entitlement.tier, normalizedStorageGb)) {
                // A paywall request is made only when no storage size is already pending. Repeated
                // drags past the limit therefore do not stack requests, and the first pending size
                // is kept.
                if (premiumPaywallCoordinator.pendingStorageGb == null) {
                    premiumPaywallCoordinator.request(
                        reason = PaywallReason.STORAGE_INCREASE,
                        pendingStorageGb = normalizedStorageGb,
                    )
                }
                // The setting is not saved when the tier forbids the size. Only the paywall
                // request carries the value.
                return@launch
            }
            settingsRepository.updateMaxStorageGb(normalizedStorageGb)
        }
    }

    /**
     * This is suspending rather than launched, so the caller resumes only after the use case has
     * handled the folder's URI string.
     */
    suspend fun onRecordingFolderSelected(folderUri: Uri) {
        selectRecordingFolderUseCase(folderUri.toString())
    }

    /**
     * This setter and the ones below are fire-and-forget. The screen sees the new value only when
     * settingsRepository.settings emits it.
     */
    fun onRecordingSensitivitySelected(sensitivity: RecordingSensitivity) {
        viewModelScope.launch {
            settingsRepository.updateRecordingSensitivity(sensitivity)
        }
    }

    fun onSpeechEndWaitSecondsSelected(seconds: Int) {
        viewModelScope.launch {
            settingsRepository.updateSpeechEndWaitSeconds(seconds)
        }
    }

    fun onAutoStartAfterRebootChanged(isEnabled: Boolean) {
        viewModelScope.launch {
            settingsRepository.updateAutoStartAfterReboot(isEnabled)
        }
    }

    fun onStopRecordingOnLowBatteryChanged(isEnabled: Boolean) {
        viewModelScope.launch {
            settingsRepository.updateStopRecordingOnLowBattery(isEnabled)
        }
    }

    fun onUseBluetoothMicrophoneChanged(isEnabled: Boolean) {
        viewModelScope.launch {
            settingsRepository.updateUseBluetoothMicrophone(isEnabled)
        }
    }

    fun onDebugSimulateFreeQuotaFull() {
        viewModelScope.launch {
        }
    }
    /**
     * Clears the stored marker that the free-quota paywall was already shown, so that paywall can
     * appear again.
     */
    fun onDebugClearFreeQuotaPaywallShown() {
        viewModelScope.launch {
            entitlementRepository.clearFreeQuotaPaywallShown()
        }
    }

    /**
     * The override changes which provider paymentRepository reports, and that feeds uiState
     * through activeProvider.
     */
    fun onDebugSelectPaymentProvider(provider: PaymentProvider) {
        viewModelScope.launch {
            paymentRepository.setDebugProviderOverride(provider)
        }
    }

    fun onRestorePurchases() {
        viewModelScope.launch {
            // Resets diagnostics to the checking state before the call, which clears any error
            // left from an earlier attempt.
            restoreDiagnostics.value = RestoreDiagnostics(RestorePurchaseOutcome.restoreStartsChecking())
            // The tier is read before and after the restore, so outcome and overlay decisions
            // depend on the change rather than on the result alone.
            val previousTier = entitlementRepository.current().tier
            val result = paymentRepository.restorePurchases()
            val tierAfterRestore = entitlementRepository.current().tier
            if (RestorePurchaseOutcome.shouldShowPaidSuccessOverlay(previousTier, tierAfterRestore)) {
                trialActivationNotifier.notifyPaidPremiumActivated()
            }
            val restoreState = RestorePurchaseOutcome.resolve(previousTier, tierAfterRestore, result)
            // Only Error results carry a message and kind. Any other result leaves both as null.
            val error = result as? PaymentActionResult.Error
            restoreDiagnostics.value = RestoreDiagnostics(
                state = restoreState,
                error = error?.message,
                failureKind = error?.kind,
                backendEntitlement = when {
                    // PREMIUM takes precedence over an error. For example, an Error result with
                    // tier PREMIUM afterwards is still reported as "PREMIUM".
                    tierAfterRestore == EntitlementTier.PREMIUM -> "PREMIUM"
                    error != null -> "ERROR"
                    else -> "FREE"
                },
            )
        }
    }

    fun onDebugResetTestPremium() {
        viewModelScope.launch {
        }
    }

    fun onDebugPreviewPaidOverlay() {
    }

    /**
     * Called by the UI after the snackbar appears, so renewed collection of uiState does not show
     * it again.
     */
    fun onTestPremiumResetSnackbarShown() {
        showTestPremiumResetSnackbar.value = false
    }

    fun onDebugCheckPaymentBackend() {
        viewModelScope.launch {
        }
    }

    /**
     * Maps persisted settings plus entitlement and payment inputs into the screen state.
     * Entitlement fields are copied from the snapshot as they are.
     */
    private fun AppSettings.toUiState(
        appVersionName: String,
        entitlement: EntitlementSnapshot,
        paymentProvider: PaymentProvider,
        paymentState: PaymentPurchaseState,
        lastPaymentError: String? = null,
        backendConnected: Boolean = false,
        backendDiagnosticMessage: String? = null,
    ): SettingsUiState {
        // The displayed size and the retention estimate both come from this policy value rather
        // than the raw stored maxStorageGb. A stored size the tier does not allow therefore shows
        // what the tier permits.
        val effectiveStorageGb = EntitlementPolicy.effectiveLocalStorageGb(
            tier = entitlement.tier,
            requestedGb = maxStorageGb,
        )
        return SettingsUiState(
            maxStorageGb = effectiveStorageGb,
            estimatedRetentionHours = StorageRetentionEstimator.estimateHours(effectiveStorageGb),
            recordingFolderDisplayName = recordingFolderDisplayName,
            recordingFolderUri = recordingFolderUri,
            recordingSensitivity = recordingSensitivity,
            speechEndWaitSeconds = speechEndWaitSeconds,
            autoStartAfterReboot = autoStartAfterReboot,
            stopRecordingOnLowBattery = stopRecordingOnLowBattery,
            useBluetoothMicrophone = useBluetoothMicrophone,
            memoryEnabled = memoryEnabled,
            appVersionName = appVersionName,
            entitlementTier = entitlement.tier,
            trialStartedAtEpochMillis = entitlement.trialStartedAtEpochMillis,
            trialExpiresAtEpochMillis = entitlement.trialExpiresAtEpochMillis,
            trialUsed = entitlement.trialUsed,
            paymentProvider = paymentProvider,
            paymentState = paymentState,
            lastPaymentError = lastPaymentError,
            subscriptionSource = entitlement.subscriptionSource,
            backendConnected = backendConnected,
            backendDiagnosticMessage = backendDiagnosticMessage,
        )
    }

    companion object {
        @Deprecated("Paywall production shells are disabled")
        const val STORAGE_PAYWALL_THROTTLE_MS = 1_500L

        /**
         * A blank id gives "none", and ids of up to 10 characters are returned unchanged. Longer
         * ids keep their first and last four characters around an ellipsis, so "abcdefghijkl"
         * becomes "abcd…ijkl".
         */
        fun shortenInstallationUserId(id: String): String {
            if (id.isBlank()) return "none"
            if (id.length <= 10) return id
            return "${id.take(4)}…${id.takeLast(4)}"
        }
    }
}
