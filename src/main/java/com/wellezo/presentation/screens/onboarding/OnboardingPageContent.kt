/*
 * Pairs the string resource IDs for one onboarding page's title and description.
 */
package com.wellezo.presentation.screens.onboarding

import androidx.annotation.StringRes

internal data class OnboardingPageContent(
    @StringRes val titleRes: Int,
    @StringRes val descriptionRes: Int
)
