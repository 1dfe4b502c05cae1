package com.wellezo.domain.payment

import java.net.URI

/**
 * Release builds require an HTTPS backend and reject local hosts. Debug builds accept any
 * non-blank URL, including local development hosts.
 */
object PaymentBackendUrlPolicy {
    fun isAllowed(url: String, isDebugBuild: Boolean): Boolean {
        val trimmed = url.trim()
        if (trimmed.isBlank()) return false
        // Checked before the debug shortcut, so release builds reject local hosts even over HTTPS.
        if (isLocalHost(trimmed)) return isDebugBuild
        if (isDebugBuild) return true
        return trimmed.startsWith("https://", ignoreCase = true)
    }

    fun isLocalHost(url: String): Boolean {
        // Malformed URIs and URLs without a host are not local.
        val host = runCatching { URI(url.trim()).host }
            .getOrNull()
            ?.lowercase()
            ?: return false
        return host == "localhost" || host == "127.0.0.1" || host == "::1"
    }
}
