/*
 * Turns one-shot paywall events into UI effects: either a snackbar, or changes to Compose state
 * flags owned by the caller that control the payment-method picker and the receipt-email prompt.
 * As a FlowCollector, it handles each event in emit, one at a time.
 */
package com.wellezo.presentation.screens.paywall

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

internal class PaywallEventCollector(
    private val snackbarHostState: SnackbarHostState,
    private val viewModel: PaywallViewModel,
    private val onClose: () -> Unit,
    private val showPaymentMethods: MutableState<Boolean>,
    private val receiptEmail: MutableState<String>,
    private val receiptEmailError: MutableState<Boolean>,
    private val showReceiptEmailPrompt: MutableState<Boolean>,
) : FlowCollector<PaywallUiEvent> {
    override suspend fun emit(value: PaywallUiEvent) {
        when (value) {
            is PaywallUiEvent.ShowMessage -> snackbarHostState.showSnackbar(value.message)
            PaywallUiEvent.ShowPaymentMethodPicker -> showPaymentMethods.value = true
            PaywallUiEvent.DismissAfterPaidActivation -> {
                // Hides the picker before asking the view model to dismiss.
                showPaymentMethods.value = false
                viewModel.onDismiss(onClose)
            }
            is PaywallUiEvent.ShowReceiptEmailPrompt -> {
                // Prefills the email and clears any previous error before the prompt becomes
                // visible.
                receiptEmail.value = value.initialEmail
                receiptEmailError.value = false
                showReceiptEmailPrompt.value = true
            }
        }
    }
}
