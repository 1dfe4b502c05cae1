/*
 * Drives onboarding page navigation and records completion through AppFlowRepository. Next
 * advances currentPage until the last page and then completes. Skip completes at once. Page
 * changes reported by the UI set currentPage directly.
 */
package com.wellezo.presentation.screens.onboarding

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.wellezo.domain.repository.AppFlowRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class OnboardingViewModel @Inject constructor(
    private val appFlowRepository: AppFlowRepository
) : ViewModel() {

    private val _uiState = MutableStateFlow(OnboardingUiState())
    val uiState: StateFlow<OnboardingUiState> = _uiState.asStateFlow()

    fun onNextClick() {
        val currentPage = _uiState.value.currentPage
        // With totalPages 4, pages 0 to 2 advance, while page 3 completes onboarding instead.
        if (currentPage < _uiState.value.totalPages - 1) {
            _uiState.update { it.copy(currentPage = currentPage + 1) }
        } else {
            completeOnboarding()
        }
    }

    fun onSkipClick() {
        completeOnboarding()
    }

    fun onPageChanged(page: Int) {
        _uiState.update { it.copy(currentPage = page) }
    }

    private fun completeOnboarding() {
        // Completion runs in viewModelScope, so it is cancelled if the ViewModel is cleared first.
        // currentPage stays unchanged.
        viewModelScope.launch {
            appFlowRepository.markOnboardingCompleted()
        }
    }
}
