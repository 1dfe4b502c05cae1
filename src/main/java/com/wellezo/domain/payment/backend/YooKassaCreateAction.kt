/*
 * Next step after a YooKassa payment creation call, parsed from the backend's action name, with a
 * fallback inferred from the status and the confirmation URL when the name is not recognised.
 */
package com.wellezo.domain.payment.backend

enum class YooKassaCreateAction {
    OPEN_CHECKOUT,
    PREMIUM_ACTIVE,
    TERMINAL,
    PENDING_UNAVAILABLE,
    WAITING_FOR_CAPTURE,
    CREATE_UNCERTAIN,
    ;

    /**
     * True only for PREMIUM_ACTIVE and TERMINAL; every other action keeps the persisted pending
     * payment.
     */
    val clearsPersistedPending: Boolean get() = this == PREMIUM_ACTIVE || this == TERMINAL

    companion object {
        // Unknown action names fall back to a decision based on the payment status.
        fun fromBackend(value: String, status: String, confirmationUrl: String?): YooKassaCreateAction =
            runCatching { valueOf(value) }.getOrElse {
                // valueOf is case-sensitive, so a lowercase action name also ends up here; status
                // checks run before the URL check, so a succeeded payment that has a URL still
                // maps to PREMIUM_ACTIVE.
                when {
                    status.equals("succeeded", ignoreCase = true) -> PREMIUM_ACTIVE
                    status.equals("canceled", ignoreCase = true) ||
                        status.equals("cancelled", ignoreCase = true) -> TERMINAL
                    status.equals("waiting_for_capture", ignoreCase = true) -> WAITING_FOR_CAPTURE
                    // For example, a pending status with a null or blank URL gives
                    // PENDING_UNAVAILABLE.
                    confirmationUrl.isNullOrBlank() -> PENDING_UNAVAILABLE
                    else -> OPEN_CHECKOUT
                }
            }
    }
}
