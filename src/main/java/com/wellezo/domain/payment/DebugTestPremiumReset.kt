package com.wellezo.domain.payment

/**
 * Pure rules for the debug-only backend reset.
 *
 * Local paid entitlement is cleared only after the backend reset succeeded; the trial flag and
 * the installation user id are kept as they are.
 */
object DebugTestPremiumReset {
    fun uiEnabled(isDebugBuild: Boolean): Boolean = isDebugBuild

    /**
     * False after a failed backend reset, so local paid access stays as it was.
     */
    fun shouldClearLocalPaidEntitlement(backendResetSucceeded: Boolean): Boolean =
        backendResetSucceeded

    /**
     * The reset returns these values unchanged.
     */
    fun trialUsedAfterReset(currentTrialUsed: Boolean): Boolean = currentTrialUsed

    fun installationUserIdAfterReset(currentInstallationUserId: String): String =
        currentInstallationUserId
}
