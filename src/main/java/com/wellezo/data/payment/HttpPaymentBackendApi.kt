package com.wellezo.data.payment

import com.wellezo.domain.payment.backend.BackendHealthStatus

import org.json.JSONObject

internal fun healthStatusFromResponse(r: BackendHttpResponse): BackendHealthStatus {
    if (r.status !in 200..299) {
        return BackendHealthStatus(false, "HTTP ${r.status}")
    }
    val parsed = runCatching {
        // Strip a leading byte-order mark so JSONObject can parse the body.
        JSONObject(r.body.removePrefix("\uFEFF")).getString("status")
    }
    if (parsed.isFailure) {
        return BackendHealthStatus(false, "Malformed JSON")
    }
    // Only the exact string "ok" reports healthy.
    return if (parsed.getOrNull() == "ok") {
        BackendHealthStatus(true)
    } else {
        BackendHealthStatus(false, "Unexpected health response")
    }
}
