package com.wellezo.domain.network

/**
 * Current connectivity check.
 */
fun interface NetworkConnectivity {
    /**
     * Declared as a fun interface, so any lambda can implement it.
     */
    fun hasUsableInternet(): Boolean
}
