/*
 * Passes paywall requests from callers to collectors through a hot flow, without suspending the
 * caller. It also keeps the latest reason and a pending storage size that a later step can take
 * once. With no replay, a request emitted while nobody collects is not redelivered.
 */
package com.wellezo.domain.premium

import com.wellezo.domain.entitlement.PaywallReason
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

@Singleton
class PremiumPaywallCoordinator @Inject constructor() {

    private val _requests = MutableSharedFlow<PaywallRequest>(
        replay = 0,
        extraBufferCapacity = 1,
    )
    val requests: SharedFlow<PaywallRequest> = _requests.asSharedFlow()

    /** Reason for the last paywall request. */
    @Volatile
    var lastReason: PaywallReason? = null
        private set

    /** Requested storage size in GB, until it is taken. */
    @Volatile
    var pendingStorageGb: Int? = null
        private set

    fun request(reason: PaywallReason, pendingStorageGb: Int? = null) {
        lastReason = reason
        // A null argument keeps any earlier pending size, so a later request without a size does
        // not erase it.
        if (pendingStorageGb != null) {
            this.pendingStorageGb = pendingStorageGb
        }
        _requests.tryEmit(PaywallRequest(reason, pendingStorageGb))
    }

    /**
     * Returns the pending size and clears it, so a second call returns null.
     */
    fun consumePendingStorageGb(): Int? {
        val gb = pendingStorageGb
        pendingStorageGb = null
        return gb
    }

    fun clearPendingStorageGb() {
        pendingStorageGb = null
    }
}
