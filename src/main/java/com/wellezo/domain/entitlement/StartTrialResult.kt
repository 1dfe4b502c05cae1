/*
 * Four possible outcomes of starting a trial; sealed, so when-expressions can cover all.
 */
package com.wellezo.domain.entitlement

sealed interface StartTrialResult {
    data object Started : StartTrialResult
    data object AlreadyEntitled : StartTrialResult
    data object AlreadyUsed : StartTrialResult
    data object Unavailable : StartTrialResult
}
