package com.wellezo.presentation.screens.history

import java.util.concurrent.atomic.AtomicBoolean

/** Prevents overlapping bulk delete operations. */
internal class HistoryBulkDeleteOperationGate {
    /**
     * Compare-and-set lets only one of two racing starts succeed.
     */
    private val inFlight = AtomicBoolean(false)

    /** Returns true when operation lock is acquired. */
    fun tryStart(): Boolean = inFlight.compareAndSet(false, true)

    /** Releases operation lock. */
    fun finish() {
        inFlight.set(false)
    }
}
