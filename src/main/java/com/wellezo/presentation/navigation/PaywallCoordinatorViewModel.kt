/*
 * Mirrors paywall requests from PremiumPaywallCoordinator into a nullable StateFlow held by the
 * ViewModel, so the UI can observe the latest request and clear it with consumeNavigation once
 * handled. Collection starts in init and runs until viewModelScope is cancelled.
 */
package com.wellezo.presentation.navigation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.wellezo.domain.premium.PaywallRequest
import com.wellezo.domain.premium.PremiumPaywallCoordinator
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class PaywallCoordinatorViewModel @Inject constructor(
    private val premiumPaywallCoordinator: PremiumPaywallCoordinator,
) : ViewModel() {
    private val _requests = MutableStateFlow<PaywallRequest?>(null)
    val requests: StateFlow<PaywallRequest?> = _requests.asStateFlow()

    init {
        viewModelScope.launch {
            premiumPaywallCoordinator.requests.collect { _requests.value = it }
        }
    }

    /**
     * Null marks the request handled, and the next coordinator emission replaces it.
     */
    fun consumeNavigation() {
        _requests.value = null
    }
}
