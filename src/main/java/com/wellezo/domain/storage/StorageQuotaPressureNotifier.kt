/*
 * Declares storage-pressure and protected-library notices; every method except notifyQuotaPressure
 * defaults to doing nothing.
 */
package com.wellezo.domain.storage

interface StorageQuotaPressureNotifier {
    fun notifyQuotaPressure()

    fun cancelQuotaPressure() = Unit

    fun notifyProtectedLibrary(
        expired: Boolean,
    ) = Unit

    fun cancelProtectedLibraryNotice() = Unit
}
