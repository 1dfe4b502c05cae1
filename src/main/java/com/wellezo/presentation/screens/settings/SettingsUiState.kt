/*
 * Holds a single immutable snapshot of everything the settings screen displays: storage and
 * recording options, memory state, entitlement and trial data, payment and restore progress, and
 * backend diagnostics. Because it is a data class, a change is made by copying it with new field
 * values. The defaults describe the state before any data has been loaded.
 */
package com.wellezo.presentation.screens.settings

import com.wellezo.domain.entitlement.EntitlementTier
import com.wellezo.domain.model.RecordingSensitivity
import com.wellezo.domain.payment.PaymentFailureKind
import com.wellezo.domain.payment.PaymentProvider
import com.wellezo.domain.payment.PaymentPurchaseState
import com.wellezo.domain.payment.RestorePurchaseState
import com.wellezo.domain.payment.SubscriptionSource
import com.wellezo.presentation.screens.home.MemoryState

/**
 * Nullable fields such as the trial timestamps, folder fields and error messages stay null when
 * they do not apply. The payment and restore states start at IDLE, the tier starts at FREE, and
 * backendEntitlementResult starts as "UNKNOWN" until a backend check reports a status.
 */
data class SettingsUiState(
    val maxStorageGb: Int = 1,
    val estimatedRetentionHours: Int = 0,
    val recordingFolderDisplayName: String? = null,
    val recordingFolderUri: String? = null,
    val recordingSensitivity: RecordingSensitivity = RecordingSensitivity.NORMAL,
    /** Wait after speech ends (seconds). */
    val speechEndWaitSeconds: Int = 30,
    val autoStartAfterReboot: Boolean = true,
    val stopRecordingOnLowBattery: Boolean = false,
    val useBluetoothMicrophone: Boolean = true,
    val memoryEnabled: Boolean = true,
    val memoryState: MemoryState = MemoryState.PAUSED,
    val appVersionName: String = "",
    val entitlementTier: EntitlementTier = EntitlementTier.FREE,
    val trialStartedAtEpochMillis: Long? = null,
    val trialExpiresAtEpochMillis: Long? = null,
    val trialUsed: Boolean = false,
    val paymentProvider: PaymentProvider = PaymentProvider.YOOKASSA_SBP,
    val paymentState: PaymentPurchaseState = PaymentPurchaseState.IDLE,
    val lastPaymentError: String? = null,
    val subscriptionSource: SubscriptionSource = SubscriptionSource.NONE,
    val backendConnected: Boolean = false,
    /** Short diagnostic summary for Settings. */
    val backendDiagnosticMessage: String? = null,
    val yooKassaTestConfigured: Boolean = false,
    val restoreState: RestorePurchaseState = RestorePurchaseState.IDLE,
    val restoreError: String? = null,
    val restoreFailureKind: PaymentFailureKind? = null,
    /** Status of the last backend entitlement check. */
    val backendEntitlementResult: String = "UNKNOWN",
    /** Shortened installation user id, or "". */
    val installationUserIdShort: String = "",
    /** Whether to show the snackbar after resetting test premium. */
    val showTestPremiumResetSnackbar: Boolean = false
)
