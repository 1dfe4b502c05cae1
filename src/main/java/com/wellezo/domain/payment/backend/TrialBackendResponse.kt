/*
 * Trial state sent by the backend; validate() checks that the timestamps agree with the state and
 * returns the same instance for chaining.
 */
package com.wellezo.domain.payment.backend

data class TrialBackendResponse(
    val state: String,
    val startedAtEpochMillis: Long?,
    val expiresAtEpochMillis: Long?,
    val serverTimeEpochMillis: Long,
) {
    fun validate(): TrialBackendResponse {
        require(state in setOf("NEVER_USED", "ACTIVE", "EXPIRED"))
        if (state == "NEVER_USED") {
            require(startedAtEpochMillis == null && expiresAtEpochMillis == null)
            return this
        }
        // ACTIVE and EXPIRED both need both timestamps; any failed require throws
        // IllegalArgumentException.
        require(startedAtEpochMillis != null && expiresAtEpochMillis != null)
        require(startedAtEpochMillis <= serverTimeEpochMillis)
        require(expiresAtEpochMillis > startedAtEpochMillis)
        // With expiry at 150, a server time of 100 must be ACTIVE and 150 must be EXPIRED.
        require((state == "ACTIVE") == (serverTimeEpochMillis < expiresAtEpochMillis))
        return this
    }
}
