/*
 * Under one lock, each call first decides whether the downgrade protection allows trimming
 * recordings to the effective local limit, and either trims them or posts a protected-library
 * notice. It then checks smart-quota usage against the tier and recording-mode limit and publishes
 * the result through blocked. A stored paywall-shown flag makes sure the quota-pressure
 * notification fires once per crossing and is cleared when usage falls back under the limit.
 */
package com.wellezo.domain.usecases

import com.wellezo.domain.entitlement.EntitlementPolicy
import com.wellezo.domain.entitlement.EntitlementTier
import com.wellezo.domain.repository.EntitlementRepository
import com.wellezo.domain.repository.RecordingHistoryRepository
import com.wellezo.domain.repository.SettingsRepository
import com.wellezo.domain.storage.DowngradeStorageProtection
import com.wellezo.domain.storage.LocalRecordingRetention
import com.wellezo.domain.storage.StorageQuotaPressureNotifier
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Aligns stored recordings with the active local-storage limit and tracks
 * whether new recordings are blocked by the smart quota.
 */
@Singleton
class EnforceStorageQuotaUseCase @Inject constructor(
    private val settingsRepository: SettingsRepository,
    private val recordingHistoryRepository: RecordingHistoryRepository,
    private val entitlementRepository: EntitlementRepository,
    private val storageQuotaPressureNotifier: StorageQuotaPressureNotifier,
    private val downgradeProtection: DowngradeStorageProtection,
) {
    /**
     * Runs whole invocations one at a time, so two concurrent calls cannot both read the paywall
     * flag as unset and notify twice.
     */
    private val mutex = Mutex()
    /**
     * Holds false until the first invocation finishes its smart-quota check.
     */
    private val _blocked = MutableStateFlow(false)
    val blocked: StateFlow<Boolean> = _blocked.asStateFlow()

    suspend operator fun invoke() {
        mutex.withLock {
            val settings = settingsRepository.settings.first()
            val usedBytes = recordingHistoryRepository.getUsedStorageBytes()
            val entitlement = entitlementRepository.current()
            val effectiveGb = EntitlementPolicy.effectiveLocalStorageGb(
                entitlement.tier,
                settings.maxStorageGb,
            )
            // The over-limit test uses the same byte conversion as the quota below, applied to 1.
            val protectionDecision = downgradeProtection.evaluate(
                entitled = EntitlementPolicy.isPremiumEntitled(entitlement.tier),
                expiredTrial = entitlement.tier == EntitlementTier.EXPIRED_TRIAL,
                overFreeLimit = usedBytes > LocalRecordingRetention.bytes(1),
            )
            // When eviction is refused, no recordings are deleted; if neither notify flag is set,
            // nothing changes here and any earlier notice stays.
            if (protectionDecision.canEvict) {
                val quotaBytes = LocalRecordingRetention.bytes(effectiveGb)
                recordingHistoryRepository.enforceStorageQuota(quotaBytes)
                storageQuotaPressureNotifier.cancelProtectedLibraryNotice()
            } else if (protectionDecision.notifyExpiry || protectionDecision.notifyOverLimit) {
                storageQuotaPressureNotifier.notifyProtectedLibrary(
                    expired = protectionDecision.notifyExpiry,
                )
            }
            // Read after the eviction step, so any deletions it made are already counted.
            val smartUsed = recordingHistoryRepository.getSmartQuotaUsedBytes()
            val smartSettings = settingsRepository.settings.first()
            val smartEntitlement = entitlementRepository.current()
            val limit = EntitlementPolicy.recordingStorageLimit(
                tier = smartEntitlement.tier,
                mode = smartSettings.recordingMode,
            )
            // Only an Admission limit can block, and reaching it exactly counts: with a 500-byte
            // limit, 500 used bytes means blocked.
            val nowBlocked =
                limit is EntitlementPolicy.RecordingStorageLimit.Admission &&
                    smartUsed >= limit.bytes
            _blocked.value = nowBlocked
            // With a false flag, a first block sets it and notifies. With a set flag, the block
            // stays quiet. Once no longer blocked, the flag is cleared and the notice cancelled.
            val previouslyBlocked = entitlementRepository.hasShownFreeQuotaPaywall()
            // Pressure is only announced when the block is first reached.
            if (nowBlocked && !previouslyBlocked) {
                entitlementRepository.markFreeQuotaPaywallShown()
                storageQuotaPressureNotifier.notifyQuotaPressure()
            } else if (!nowBlocked) {
                if (previouslyBlocked) {
                    entitlementRepository.clearFreeQuotaPaywallShown()
                }
                storageQuotaPressureNotifier.cancelQuotaPressure()
            }
        }
    }
}
