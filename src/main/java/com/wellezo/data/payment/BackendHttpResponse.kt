/*
 * Carries one backend HTTP reply as a status code, an optional content type and the raw body text.
 */
package com.wellezo.data.payment

internal data class BackendHttpResponse(
    val status: Int,
    val contentType: String?,
    val body: String,
)
