/*
 * Holds the zero-based page being shown and the page count, which defaults to four.
 */
package com.wellezo.presentation.screens.onboarding

data class OnboardingUiState(
    val currentPage: Int = 0,
    val totalPages: Int = 4
)
