/*
 * Closed set of paywall UI events, so a when over them can be exhaustive; only the message and
 * receipt-prompt cases carry data.
 */
package com.wellezo.presentation.screens.paywall

sealed interface PaywallUiEvent {
    data class ShowMessage(val message: String) : PaywallUiEvent

    data object ShowPaymentMethodPicker : PaywallUiEvent

    data class ShowReceiptEmailPrompt(val initialEmail: String) : PaywallUiEvent

    data object DismissAfterPaidActivation : PaywallUiEvent
}
