/*
 * Renders the paywall as layers inside a caller-supplied box. A fixed-height backdrop is pinned to
 * the top, the sheets fill the space above the keyboard inset, and the payment-provider and
 * receipt e-mail overlays are emitted last. Overlay visibility and the e-mail field live in
 * MutableState owned by the caller. The callbacks here clear those flags before passing the user's
 * choice to the view model.
 */
package com.wellezo.presentation.screens.paywall

import android.app.Activity
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// Paywall surface content: ambient background, main content and the payment / receipt e-mail overlays.
internal class PaywallScreenBody(
    private val viewModel: PaywallViewModel,
    private val activity: Activity?,
    private val onClose: () -> Unit,
    private val uiState: State<PaywallUiState>,
    private val showPaymentMethods: MutableState<Boolean>,
    private val showReceiptEmailPrompt: MutableState<Boolean>,
    private val receiptEmail: MutableState<String>,
    private val receiptEmailError: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(surfaceScope: BoxScope) {
        // surfaceScope.run gives access to BoxScope.align, which only exists inside a box scope,
        // so the 150 dp backdrop can be centered at the top.
        PaywallAmbientBackground(
            modifier = surfaceScope.run {
                Modifier
                    .fillMaxWidth()
                    .height(150.dp)
                    .align(Alignment.TopCenter)
            },
        )
        // imePadding shrinks this area by the on-screen keyboard inset, so the sheets are laid out
        // above the keyboard instead of under it.
        BoxWithConstraints(
            modifier = Modifier
                .fillMaxSize()
                .imePadding(),
        ) {
            PaywallSheets(
                viewModel = viewModel,
                onClose = onClose,
                activity = activity,
                uiState = uiState,
            )
        }
        // Picking a provider hides the sheet before the view model is called. requestInFlight
        // comes straight from the UI state for the sheet to reflect.
        if (showPaymentMethods.value) {
            PaymentMethodSheet(
                providers = uiState.value.availablePaymentProviders,
                requestInFlight = uiState.value.purchaseRequestInFlight,
                onProviderSelected = { provider ->
                    showPaymentMethods.value = false
                    viewModel.onPaymentProviderSelected(activity = activity, provider = provider)
                },
                onDismiss = { showPaymentMethods.value = false },
            )
        }
        // Typing clears any earlier validation error. On confirm, the text is normalized through
        // ReceiptEmailInput, and only a value that passes isValid closes the dialog.
        if (showReceiptEmailPrompt.value) {
            ReceiptEmailDialog(
                value = receiptEmail.value,
                isError = receiptEmailError.value,
                requestInFlight = uiState.value.purchaseRequestInFlight,
                onValueChange = {
                    receiptEmail.value = it
                    receiptEmailError.value = false
                },
                onConfirm = {
                    val normalizedReceiptEmail = ReceiptEmailInput.normalize(
                        value = receiptEmail.value,
                    )
                    if (ReceiptEmailInput.isValid(normalizedReceiptEmail)) {
                        // The dialog is hidden first, and the normalized address, not the raw
                        // field text, is what reaches the view model.
                        showReceiptEmailPrompt.value = false
                        viewModel.onReceiptEmailConfirmed(
                            activity = activity,
                            receiptEmail = normalizedReceiptEmail,
                        )
                    } else {
                        // Invalid input keeps the dialog open with the error shown. The field
                        // keeps the typed text, and the next edit resets the flag.
                        receiptEmailError.value = true
                    }
                },
                onDismiss = { showReceiptEmailPrompt.value = false },
            )
        }
    }
}
