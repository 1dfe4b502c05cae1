@file:JvmName("DeviceTrialIdentityKt")

package com.wellezo.data.payment

import java.security.MessageDigest

/**
 * Pure derivation of the device trial claim. Callers must supply a real Android ID:
 * a missing or invalid value is an error, not a shared fallback namespace.
 */
fun deriveDeviceTrialClaim(androidId: String?, namespace: String): String {
    // Accepts exactly 16 hex digits in either case, and anything else throws.
    val stableId = androidId
        ?.takeIf { it.matches(Regex("[0-9a-fA-F]{16}")) }
        ?.takeIf { it != "0000000000000000" }
        ?: throw IllegalArgumentException("Device identity unavailable")
    // Lowercasing makes upper- and lowercase forms of one ID hash identically.
    val input = "eternal-recorder-trial:v1:$namespace:${stableId.lowercase()}"
    // Result is "v1:" plus 64 lowercase hex digits, 67 characters in total.
    return "v1:" + MessageDigest.getInstance("SHA-256")
        .digest(input.toByteArray(Charsets.UTF_8))
        .joinToString("") { "%02x".format(it) }
}
