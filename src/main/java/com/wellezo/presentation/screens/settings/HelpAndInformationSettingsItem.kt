/*
 * Passes four callbacks to the help section: FAQ, feedback, privacy policy and terms of use. It
 * reads no settings state, so every action is left to the caller.
 */
package com.wellezo.presentation.screens.settings

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/** Passes the help and information callbacks to HelpAndInformationSettingsSection. */
@Composable
internal fun LazyItemScope.HelpAndInformationSettingsItem(
    onFaqClick: () -> Unit,
    onFeedbackClick: () -> Unit,
    onPrivacyPolicyClick: () -> Unit,
    onTermsOfUseClick: () -> Unit,
) {
    HelpAndInformationSettingsSection(
        onFaqClick = onFaqClick,
        onFeedbackClick = onFeedbackClick,
        onPrivacyPolicyClick = onPrivacyPolicyClick,
        onTermsOfUseClick = onTermsOfUseClick,
    )
}
