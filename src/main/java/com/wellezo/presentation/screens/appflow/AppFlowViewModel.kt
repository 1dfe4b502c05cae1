/*
 * Hands the repository's app destination to the UI as the repository's own StateFlow, so observers
 * always see whatever destination the repository currently holds.
 */
package com.wellezo.presentation.screens.appflow

import androidx.lifecycle.ViewModel
import com.wellezo.domain.model.AppDestination
import com.wellezo.domain.repository.AppFlowRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.StateFlow

@HiltViewModel
class AppFlowViewModel @Inject constructor(
    appFlowRepository: AppFlowRepository,
) : ViewModel() {
    val destination: StateFlow<AppDestination> = appFlowRepository.destination
}
