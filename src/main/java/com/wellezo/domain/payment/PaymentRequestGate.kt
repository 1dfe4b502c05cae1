/*
 * Lets only one payment request run at a time: a concurrent call gets onBusy's result at once
 * instead of waiting, and inFlight exposes whether a request is running.
 */
package com.wellezo.domain.payment

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.Mutex

class PaymentRequestGate {
    private val mutex = Mutex()
    private val busy = MutableStateFlow(false)
    val inFlight: StateFlow<Boolean> = busy.asStateFlow()

    suspend fun <T> run(onBusy: () -> T, block: suspend () -> T): T {
        if (!mutex.tryLock()) return onBusy()
        busy.value = true
        return try {
            block()
        } finally {
            busy.value = false
            mutex.unlock()
        }
    }
}
