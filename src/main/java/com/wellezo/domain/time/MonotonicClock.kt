/*
 * Supplies elapsed-time readings as Long values behind a replaceable interface.
 */
package com.wellezo.domain.time

interface MonotonicClock {
    fun elapsedRealtime(): Long
}
