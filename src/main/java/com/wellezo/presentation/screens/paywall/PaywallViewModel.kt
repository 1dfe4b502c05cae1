/*
 * Drives the paywall screen: it merges entitlement and payment repository flows into one StateFlow
 * of UI state, and turns trial, purchase, provider-selection and receipt-email actions into
 * one-shot UI events sent over a buffered channel. Purchases branch on the build's distribution
 * store: Google Billing builds go straight to a Google Play purchase, while other builds show a
 * payment method picker and a receipt-email prompt before a YooKassa SBP purchase. startPurchase,
 * the recovery job and the Google listener each capture the entitlement tier before their work and
 * later pass it to notifyPaidPremiumIfGranted. That method lets a shared dismiss gate decide
 * whether to announce paid premium and close the screen after a short delay.
 */
package com.wellezo.presentation.screens.paywall

import android.app.Activity
import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.wellezo.BuildConfig
import com.wellezo.R
import com.wellezo.core.locale.localizedString
import com.wellezo.data.storage.PaymentPreferencesDataStore
import com.wellezo.domain.entitlement.EntitlementSnapshot
import com.wellezo.domain.entitlement.EntitlementTier
import com.wellezo.domain.entitlement.StartTrialResult
import com.wellezo.domain.network.NetworkConnectivity
import com.wellezo.domain.payment.PaidPurchaseAvailability
import com.wellezo.domain.payment.PaymentActionResult
import com.wellezo.domain.payment.PaymentFailureKind
import com.wellezo.domain.payment.PaymentProvider
import com.wellezo.domain.payment.PaymentPurchaseState
import com.wellezo.domain.payment.PremiumNetworkedActionPolicy
import com.wellezo.domain.payment.StoreDistribution
import com.wellezo.domain.premium.PaywallPresentation
import com.wellezo.domain.premium.PremiumPaywallCoordinator
import com.wellezo.domain.premium.TrialActivationNotifier
import com.wellezo.domain.repository.EntitlementRepository
import com.wellezo.domain.repository.PaymentRepository
import com.wellezo.domain.repository.SettingsRepository
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * Screen state is read-only for the UI; every user action enters through a public on* method and
 * answers, when it answers at all, through events rather than return values.
 */
class PaywallViewModel @Inject constructor(
    @ApplicationContext private val appContext: Context,
    private val entitlementRepository: EntitlementRepository,
    private val settingsRepository: SettingsRepository,
    private val premiumPaywallCoordinator: PremiumPaywallCoordinator,
    private val trialActivationNotifier: TrialActivationNotifier,
    private val paymentRepository: PaymentRepository,
    private val networkConnectivity: NetworkConnectivity,
    private val paymentPreferencesDataStore: PaymentPreferencesDataStore
) : ViewModel() {

    /**
     * BUFFERED lets most sends complete without waiting for the UI, and receiveAsFlow hands each
     * event to a single collector, so a message is shown once rather than replayed to every
     * subscriber.
     */
    private val eventsChannel = Channel<PaywallUiEvent>(Channel.BUFFERED)
    val events: Flow<PaywallUiEvent> = eventsChannel.receiveAsFlow()
    /**
     * The same gate instance is consulted from the Google listener, the recovery job and
     * startPurchase, so whatever it remembers about an activation applies across all three paths.
     */
    private val paidActivationDismissGate = PaywallPaidActivationDismissGate()
    /**
     * Kept so launchPendingRecovery can tell whether a recovery is still running and skip starting
     * another.
     */
    private var pendingRecoveryJob: Job? = null

    /**
     * Evaluated once per ViewModel from build-config values; it blocks the purchase entry points
     * and feeds the presentation choice in toUiState.
     */
    private val paidPurchaseAvailable: Boolean = PaidPurchaseAvailability.isConfigured(
        BuildConfig.PAYMENT_BACKEND_BASE_URL,
        BuildConfig.DEBUG,
        BuildConfig.PAYMENT_PROVIDERS
    )

    /**
     * The typed combine overloads take at most five flows, so the three provider and offer flows
     * are nested into a Triple first. stateIn keeps the upstream alive for 5000 ms after the last
     * subscriber leaves, and until the first combined emission the screen shows a presentation
     * resolved as trial-capable, not entitled.
     */
    val uiState: StateFlow<PaywallUiState> = combine(
        entitlementRepository.entitlement,
        combine(
            paymentRepository.activeProvider,
            paymentRepository.availableProviders,
            paymentRepository.currentOffer
        ) { activeProvider, availableProviders, currentOffer ->
            Triple(activeProvider, availableProviders, currentOffer)
        },
        paymentRepository.purchaseState,
        paymentRepository.lastError,
        paymentRepository.purchaseRequestInFlight
    ) { snapshot, paymentSnapshot, purchaseState, lastError, requestInFlight ->
        val (activeProvider, availableProviders, currentOffer) = paymentSnapshot
        // The base state comes from the entitlement snapshot, and the copy layers in the in-flight
        // flag and the current Google offer, which toUiState does not set.
        snapshot.toUiState(
            provider = activeProvider,
            availableProviders = availableProviders,
            purchaseState = purchaseState,
            purchaseError = lastError
        ).copy(
            purchaseRequestInFlight = requestInFlight,
            googleOffer = currentOffer
        )
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5000),
        initialValue = PaywallUiState(
            presentation = PaywallPresentation.resolve(true, false, paidPurchaseAvailable),
            showTrialCta = true,
            reason = premiumPaywallCoordinator.lastReason,
        )
    )

    init {
        // The listener exists only in Google Billing builds; other builds rely on the recovery job
        // and the purchase result alone.
        if (StoreDistribution.usesGoogleBilling(BuildConfig.DISTRIBUTION_STORE)) {
            // Dismiss the paywall once a Google Play purchase turns premium on.
            viewModelScope.launch {
                // Read once, before collection starts, so every later PREMIUM-and-ACTIVE emission
                // is compared against the tier the screen opened with, not the tier at the
                // previous emission.
                val tierBeforeListeners = entitlementRepository.current().tier
                // combine re-emits whenever either flow changes, so activeNow can be true several
                // times in a row; suppressing repeats is left to the dismiss gate.
                combine(
                    entitlementRepository.entitlement,
                    paymentRepository.purchaseState
                ) { entitlement, purchaseState ->
                    entitlement.tier == EntitlementTier.PREMIUM &&
                        purchaseState == PaymentPurchaseState.ACTIVE
                }.collect { activeNow ->
                    if (activeNow) {
                        notifyPaidPremiumIfGranted(tierBeforeListeners)
                    }
                }
            }
        }
        // The first recovery also refreshes provider and offer, because the paywall may open
        // before either has loaded.
        launchPendingRecovery(resumeCheckout = false, refreshOfferFirst = true)
    }

    private fun launchPendingRecovery(resumeCheckout: Boolean, refreshOfferFirst: Boolean = false) {
        // A call made while a recovery is running is dropped entirely, including its
        // resumeCheckout and refreshOfferFirst arguments.
        if (pendingRecoveryJob?.isActive == true) return
        pendingRecoveryJob = viewModelScope.launch {
            if (refreshOfferFirst) {
                paymentRepository.refreshProvider()
                paymentRepository.refreshOffer()
            }
            val tierBefore = entitlementRepository.current().tier
            // For non-Google builds a null reconciliation result ends the job early, so neither a
            // message nor the paid-premium check happens in that case.
            if (!StoreDistribution.usesGoogleBilling(BuildConfig.DISTRIBUTION_STORE)) {
                val recovery = paymentRepository.reconcilePendingYooKassaPurchase(resumeCheckout)
                    ?: return@launch
                showRecoveryResult(recovery)
            } else {
                // The Google result is not inspected here; the effect is judged only through the
                // tier comparison that follows.
                paymentRepository.reconcileGooglePurchases()
            }
            notifyPaidPremiumIfGranted(tierBefore)
        }
    }

    /**
     * Unlike startPurchase, this mapping stays silent for BackendVerificationRequired, and Pending
     * always uses the SBP wording whatever the active provider.
     */
    private suspend fun showRecoveryResult(result: PaymentActionResult) {
        when (result) {
            PaymentActionResult.Success -> eventsChannel.send(
                PaywallUiEvent.ShowMessage(appContext.localizedString(R.string.paywall_premium_activated))
            )
            PaymentActionResult.TerminalPurchase -> eventsChannel.send(
                PaywallUiEvent.ShowMessage(appContext.localizedString(R.string.paywall_previous_payment_terminal))
            )
            PaymentActionResult.Pending -> eventsChannel.send(
                PaywallUiEvent.ShowMessage(appContext.localizedString(R.string.paywall_payment_pending_sbp))
            )
            PaymentActionResult.PendingWithoutCheckout -> eventsChannel.send(
                PaywallUiEvent.ShowMessage(appContext.localizedString(R.string.paywall_payment_pending_unavailable))
            )
            PaymentActionResult.CreateUncertain -> eventsChannel.send(
                PaywallUiEvent.ShowMessage(appContext.localizedString(R.string.paywall_payment_create_uncertain))
            )
            PaymentActionResult.RequestInFlight,
            PaymentActionResult.BackendVerificationRequired,
            PaymentActionResult.Cancelled -> Unit
            is PaymentActionResult.Error -> eventsChannel.send(
                PaywallUiEvent.ShowMessage(localizedPaymentError(result.kind))
            )
        }
    }

    fun onStartTrialClick(onFinished: () -> Unit) {
        viewModelScope.launch {
            // Connectivity is checked before the repository is asked to start the trial, so an
            // offline tap only produces the no-internet message.
            if (!PremiumNetworkedActionPolicy.canStartTrial(networkConnectivity.hasUsableInternet())) {
                eventsChannel.send(
                    PaywallUiEvent.ShowMessage(localizedPaymentError(PaymentFailureKind.NO_NETWORK))
                )
                return@launch
            }

            when (entitlementRepository.startTrial()) {
                StartTrialResult.Started -> {
                    // Storage size queued by the coordinator is consumed and applied only when a
                    // new trial actually starts; AlreadyEntitled finishes the screen without
                    // applying it or notifying.
                    val pendingGb = premiumPaywallCoordinator.consumePendingStorageGb()
                    if (pendingGb != null) {
                        settingsRepository.updateMaxStorageGb(pendingGb)
                    }
                    trialActivationNotifier.notifyTrialActivated()
                    onFinished()
                }
                StartTrialResult.AlreadyEntitled -> onFinished()
                StartTrialResult.AlreadyUsed -> Unit
                StartTrialResult.Unavailable -> eventsChannel.send(
                    PaywallUiEvent.ShowMessage(
                        appContext.localizedString(R.string.trial_unavailable)
                    )
                )
            }
        }
    }

    fun onDismiss(onFinished: () -> Unit) {
        // Clearing the queued storage size on dismiss keeps a later, unrelated trial start from
        // applying a request the user walked away from.
        premiumPaywallCoordinator.clearPendingStorageGb()
        onFinished()
    }

    fun onPurchaseClick(activity: Activity?) {
        // This synchronous check stops repeated taps from launching parallel purchases while the
        // repository reports a request in flight.
        if (!paidPurchaseAvailable || paymentRepository.purchaseRequestInFlight.value) return
        viewModelScope.launch {
            if (!PremiumNetworkedActionPolicy.canStartCheckout(networkConnectivity.hasUsableInternet())) {
                eventsChannel.send(
                    PaywallUiEvent.ShowMessage(localizedPaymentError(PaymentFailureKind.NO_NETWORK))
                )
                return@launch
            }
            // The provider is refreshed before the store branch, so both the picker and the Google
            // purchase work from current provider data.
            paymentRepository.refreshProvider()
            // Non-Google builds stop here; the flow resumes in onPaymentProviderSelected once the
            // user picks a method.
            if (!StoreDistribution.usesGoogleBilling(BuildConfig.DISTRIBUTION_STORE)) {
                eventsChannel.send(PaywallUiEvent.ShowPaymentMethodPicker)
                return@launch
            }
            // The offer is fetched only when missing and then re-read; if it is still null after
            // the refresh, Google Billing is reported as unavailable.
            if (paymentRepository.currentOffer.value == null) {
                paymentRepository.refreshOffer()
            }
            if (paymentRepository.currentOffer.value != null) {
                startPurchase(activity, PaymentProvider.GOOGLE_PLAY)
            } else {
                eventsChannel.send(
                    PaywallUiEvent.ShowMessage(
                        appContext.localizedString(R.string.google_billing_unavailable)
                    )
                )
            }
        }
    }

    fun onPaymentProviderSelected(activity: Activity?, provider: PaymentProvider) {
        if (!paidPurchaseAvailable) return
        // Rejects any provider the current distribution store does not offer, even though the
        // picker is expected to list only valid ones.
        if (provider !in StoreDistribution.providers(BuildConfig.DISTRIBUTION_STORE)) return
        if (paymentRepository.purchaseRequestInFlight.value) return
        viewModelScope.launch {
            if (!PremiumNetworkedActionPolicy.canStartCheckout(networkConnectivity.hasUsableInternet())) {
                eventsChannel.send(
                    PaywallUiEvent.ShowMessage(localizedPaymentError(PaymentFailureKind.NO_NETWORK))
                )
                return@launch
            }
            if (provider == PaymentProvider.GOOGLE_PLAY) {
                startPurchase(activity, provider)
                return@launch
            }
            // An email stored with a pending purchase is reused so a resumed checkout skips the
            // prompt; otherwise the prompt is prefilled with the last email used.
            val receiptEmail = paymentPreferencesDataStore.pendingPurchase()?.receiptEmail.orEmpty()
            if (receiptEmail.isNotBlank()) {
                startPurchase(activity, provider, receiptEmail)
            } else {
                val lastEmail = paymentPreferencesDataStore.lastReceiptEmail()
                eventsChannel.send(PaywallUiEvent.ShowReceiptEmailPrompt(lastEmail))
            }
        }
    }

    /**
     * The confirmed email always starts a YOOKASSA_SBP purchase, whichever provider led to the
     * prompt.
     */
    fun onReceiptEmailConfirmed(activity: Activity?, receiptEmail: String) {
        if (paymentRepository.purchaseRequestInFlight.value) return
        // Validation runs on the normalized text, and that same normalized text is what gets sent
        // with the purchase.
        val normalized = ReceiptEmailInput.normalize(receiptEmail)
        if (!ReceiptEmailInput.isValid(normalized)) {
            viewModelScope.launch {
                eventsChannel.send(
                    PaywallUiEvent.ShowMessage(
                        appContext.localizedString(R.string.paywall_receipt_email_invalid)
                    )
                )
            }
            return
        }
        viewModelScope.launch {
            startPurchase(activity, PaymentProvider.YOOKASSA_SBP, normalized)
        }
    }

    /**
     * The cancellation message is sent once abandonPendingYooKassaPurchase returns; its outcome is
     * not inspected.
     */
    fun onAbandonPendingPurchase() {
        viewModelScope.launch {
            paymentRepository.abandonPendingYooKassaPurchase()
            eventsChannel.send(
                PaywallUiEvent.ShowMessage(appContext.localizedString(R.string.payment_cancelled))
            )
        }
    }

    private suspend fun startPurchase(
        activity: Activity?,
        provider: PaymentProvider,
        receiptEmail: String? = null
    ) {
        // Captured before the repository call so notifyPaidPremiumIfGranted can compare against
        // the pre-purchase tier.
        val tierBefore = entitlementRepository.current().tier
        when (val result = paymentRepository.startPurchase(activity, provider, receiptEmail)) {
            PaymentActionResult.Success -> eventsChannel.send(
                PaywallUiEvent.ShowMessage(appContext.localizedString(R.string.paywall_premium_activated))
            )
            // The pending wording depends on the provider that is active when the result arrives,
            // not on the provider argument.
            PaymentActionResult.Pending -> eventsChannel.send(
                PaywallUiEvent.ShowMessage(
                    appContext.localizedString(
                        when (paymentRepository.activeProvider.value) {
                            PaymentProvider.YOOKASSA_SBP -> R.string.paywall_payment_pending_sbp
                            else -> R.string.paywall_payment_pending
                        }
                    )
                )
            )
            PaymentActionResult.PendingWithoutCheckout -> eventsChannel.send(
                PaywallUiEvent.ShowMessage(
                    appContext.localizedString(R.string.paywall_payment_pending_unavailable)
                )
            )
            PaymentActionResult.RequestInFlight -> Unit
            PaymentActionResult.CreateUncertain -> eventsChannel.send(
                PaywallUiEvent.ShowMessage(
                    appContext.localizedString(R.string.paywall_payment_create_uncertain)
                )
            )
            PaymentActionResult.BackendVerificationRequired -> eventsChannel.send(
                PaywallUiEvent.ShowMessage(
                    appContext.localizedString(R.string.paywall_backend_verification_required)
                )
            )
            PaymentActionResult.TerminalPurchase -> eventsChannel.send(
                PaywallUiEvent.ShowMessage(
                    appContext.localizedString(R.string.paywall_previous_payment_terminal)
                )
            )
            PaymentActionResult.Cancelled -> Unit
            is PaymentActionResult.Error -> eventsChannel.send(
                PaywallUiEvent.ShowMessage(localizedPaymentError(result.kind))
            )
        }
        // Runs after every result, errors and cancellations included, because entitlement can
        // change independently of the reported result.
        notifyPaidPremiumIfGranted(tierBefore)
    }

    /**
     * Resume-triggered recovery skips the provider and offer refresh and never resumes checkout.
     */
    fun onPaywallResumed() {
        launchPendingRecovery(resumeCheckout = false)
    }

    /**
     * The gate receives the earlier tier, the current tier and the current purchase state. When it
     * agrees, the notifier fires, then the caller's coroutine is suspended for 1250 ms before the
     * dismiss event is sent, so startPurchase returns about 1.25 s later in that case.
     */
    private suspend fun notifyPaidPremiumIfGranted(tierBefore: EntitlementTier) {
        val tierAfter = entitlementRepository.current().tier
        if (!paidActivationDismissGate.consumeIfNewVerifiedActivation(
                tierBefore,
                tierAfter,
                paymentRepository.purchaseState.value
            )
        ) {
            return
        }
        trialActivationNotifier.notifyPaidPremiumActivated()
        delay(PAID_PREMIUM_BANNER_LINGER_MS)
        eventsChannel.send(PaywallUiEvent.DismissAfterPaidActivation)
    }

    /**
     * NO_NETWORK joins the localized title and body with a newline into one message; each other
     * kind maps to a single string.
     */
    private fun localizedPaymentError(kind: PaymentFailureKind): String = when (kind) {
        PaymentFailureKind.NO_NETWORK ->
            "${appContext.localizedString(R.string.error_no_internet_title)}\n${appContext.localizedString(R.string.error_no_internet_body)}"
        PaymentFailureKind.PAYMENT_DECLINED -> appContext.localizedString(R.string.error_payment_declined)
        PaymentFailureKind.SERVER_ERROR -> appContext.localizedString(R.string.error_payment_server)
        PaymentFailureKind.PAYMENT_CREATION_FAILED -> appContext.localizedString(R.string.error_payment_creation)
        PaymentFailureKind.VERIFICATION_FAILED -> appContext.localizedString(R.string.error_payment_verification)
        PaymentFailureKind.GENERIC -> appContext.localizedString(R.string.paywall_purchase_failed)
    }

    /**
     * The trial button follows the resolved presentation rather than canStartTrial directly, and
     * the reason is re-read from the coordinator on every emission.
     */
    private fun EntitlementSnapshot.toUiState(
        provider: PaymentProvider,
        availableProviders: List<PaymentProvider>,
        purchaseState: PaymentPurchaseState,
        purchaseError: String?
    ): PaywallUiState {
        val presentation = PaywallPresentation.resolve(
            canStartTrial,
            isPremiumEntitled,
            paidPurchaseAvailable
        )
        return PaywallUiState(
            presentation = presentation,
            showTrialCta = presentation.showTrialCta,
            isPremiumEntitled = isPremiumEntitled,
            reason = premiumPaywallCoordinator.lastReason,
            paymentProvider = provider,
            availablePaymentProviders = availableProviders,
            purchaseState = purchaseState,
            purchaseError = purchaseError
        )
    }

    private companion object {
        /**
         * Gives the paid-premium notice 1250 ms on screen before the dismiss event is sent.
         */
        const val PAID_PREMIUM_BANNER_LINGER_MS = 1250L
    }
}
