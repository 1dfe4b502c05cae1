/*
 * Hands the notifier's stream of premium activation kinds to the UI layer, exposing that same
 * SharedFlow object directly and keeping no state of its own.
 */
package com.wellezo.presentation.navigation

import androidx.lifecycle.ViewModel
import com.wellezo.domain.premium.PremiumActivationKind
import com.wellezo.domain.premium.TrialActivationNotifier
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.SharedFlow

@HiltViewModel
class TrialActivationViewModel @Inject constructor(
    trialActivationNotifier: TrialActivationNotifier,
) : ViewModel() {
    val activations: SharedFlow<PremiumActivationKind> = trialActivationNotifier.activations
}
