/*
 * Broadcasts Premium activation events, trial or paid, to current collectors without suspending
 * the caller. Up to 16 undelivered events are buffered for slow collectors, and the oldest are
 * dropped past that. Nothing is replayed to late subscribers.
 */
package com.wellezo.domain.premium

import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/** Premium activation events. */
@Singleton
class TrialActivationNotifier @Inject constructor() {

    private val _activations = MutableSharedFlow<PremiumActivationKind>(
        replay = 0,
        extraBufferCapacity = 16,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )
    val activations: SharedFlow<PremiumActivationKind> = _activations.asSharedFlow()

    fun notifyTrialActivated() {
        _activations.tryEmit(PremiumActivationKind.TRIAL)
    }

    fun notifyPaidPremiumActivated() {
        _activations.tryEmit(PremiumActivationKind.PAID)
    }

    companion object {
        /**
         * Overlay display duration, in milliseconds.
         */
        const val OVERLAY_VISIBLE_MS = 1750L

        /**
         * Only trial activations get the trial subtitle.
         */
        fun showsTrialSubtitle(kind: PremiumActivationKind): Boolean =
            kind == PremiumActivationKind.TRIAL
    }
}
