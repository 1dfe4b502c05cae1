/*
 * Implements the payment backend contract with HttpURLConnection and JSON bodies, and each public
 * call runs on the IO dispatcher. Most methods build a JSONObject payload and hand it to post or
 * request, which go through requestBody to executeRequest; executeRequest opens the connection,
 * sets headers, writes the body and returns the status and text. For those methods, non-2xx
 * statuses, I/O errors and unparseable bodies all end up as PaymentBackendUnavailableException,
 * and apiFailure picks its failure kind from the status and path. Replies are mapped to domain
 * responses by lenient helpers that turn missing or malformed fields into NONE or null.
 */
package com.wellezo.data.payment

import com.wellezo.domain.payment.PaymentFailureKind
import com.wellezo.domain.payment.SubscriptionSource
import com.wellezo.domain.payment.backend.BackendHealthStatus
import com.wellezo.domain.payment.backend.CancelSubscriptionRequest
import com.wellezo.domain.payment.backend.DebugResetCurrentUserRequest
import com.wellezo.domain.payment.backend.GoogleVerifyRequest
import com.wellezo.domain.payment.backend.GoogleVerifyResponse
import com.wellezo.domain.payment.backend.PaymentBackendApi
import com.wellezo.domain.payment.backend.PremiumDeviceRestoreRequest
import com.wellezo.domain.payment.backend.SbpCreateRequest
import com.wellezo.domain.payment.backend.SbpCreateResponse
import com.wellezo.domain.payment.backend.SubscriptionStatusResponse
import com.wellezo.domain.payment.backend.TrialBackendResponse
import com.wellezo.domain.payment.backend.YooKassaCreateAction

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.time.Instant

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.json.JSONException
import org.json.JSONObject

/**
 * The openConnection function is a constructor parameter, so a caller can hand in its own
 * HttpURLConnection for each URL instead of opening a real network connection.
 */
class HttpPaymentBackendApi(
    private val baseUrl: String,
    private val openConnection: (URL) -> HttpURLConnection,
) : PaymentBackendApi {
    /**
     * Constructor used for injection: it keeps the given base URL and opens connections with
     * URL.openConnection cast to HttpURLConnection.
     */
    @Inject
    constructor(baseUrl: String) : this(
        baseUrl = baseUrl,
        openConnection = { url -> url.openConnection() as HttpURLConnection },
    )

    override suspend fun googleBillingAvailable(): Boolean = withContext(Dispatchers.IO) {
        val response = executeRequest("GET", "/v1/payments/google/availability", null)
        // A non-2xx status means false here instead of an exception, and a reply without an
        // "available" key also yields false.
        if (response.status !in 200..299) return@withContext false
        JSONObject(response.body).optBoolean("available", false)
    }

    override suspend fun deviceTrial(
        appUserId: String,
        credential: String,
        claim: String,
        activate: Boolean,
        legacyTrialUsed: Boolean,
    ): TrialBackendResponse = withContext(Dispatchers.IO) {
        // The same payload goes to both endpoints, and only the activate flag decides whether the
        // trial is started or just queried.
        val path = if (activate) "/v1/trial/start" else "/v1/trial/status"
        // state and serverTime are required, so getString throws JSONException if either is
        // missing; startedAt and expiresAt may be JSON null and then map to null, and any present
        // timestamp must be an ISO-8601 instant.
        post(path, JSONObject().put("appUserId", appUserId).put("deviceClaim", claim).put("legacyTrialUsed", legacyTrialUsed), credential).let { response ->
            TrialBackendResponse(
                state = response.getString("state"),
                startedAtEpochMillis = if (response.isNull("startedAt")) null else Instant.parse(response.getString("startedAt")).toEpochMilli(),
                expiresAtEpochMillis = if (response.isNull("expiresAt")) null else Instant.parse(response.getString("expiresAt")).toEpochMilli(),
                serverTimeEpochMillis = Instant.parse(response.getString("serverTime")).toEpochMilli(),
            ).validate()
        }
    }

    /**
     * Reduces the detailed health check to its connected flag, so any failure reason is dropped.
     */
    override suspend fun isHealthy(): Boolean = healthStatus().isConnected

    override suspend fun healthStatus(): BackendHealthStatus = withContext(Dispatchers.IO) {
        // Exceptions thrown by executeRequest or by the mapping all collapse into one generic
        // disconnected status, while readable HTTP replies keep the more specific reasons from
        // healthStatusFromResponse.
        runCatching { executeRequest("GET", "/health", null) }
            .mapCatching { response ->
                healthStatusFromResponse(response)
            }
            .getOrElse {
                BackendHealthStatus(false, "Health check failed")
            }
    }

    override suspend fun verifyGooglePurchase(request: GoogleVerifyRequest): GoogleVerifyResponse =
        withContext(Dispatchers.IO) {
            val response = post(
                path = "/v1/payments/google/verify",
                payload = JSONObject()
                    .put("appUserId", request.appUserId)
                    .put("purchaseToken", request.purchaseToken)
                    .put("productId", request.productId),
                credential = request.installationCredential,
            )
            // Premium is active only when verified is true and tier is exactly "PREMIUM"; for
            // example, verified true with tier "FREE" gives active false and verified true.
            GoogleVerifyResponse(
                active = response.optBoolean("verified") && response.optString("tier") == "PREMIUM",
                provider = response.optString("provider").toSource(),
                expiresAtEpochMillis = response.optString("expiresAt").toEpochMillisOrNull(),
                autoRenew = response.opt("autoRenew") as? Boolean,
                verified = response.optBoolean("verified"),
            )
        }

    override suspend fun createSbpPayment(request: SbpCreateRequest): SbpCreateResponse =
        withContext(Dispatchers.IO) {
            val response = post(
                path = "/v1/payments/yookassa/create",
                payload = JSONObject()
                    .put("appUserId", request.appUserId)
                    .put("purchaseRequestId", request.purchaseRequestId)
                    .put("receiptEmail", request.receiptEmail)
                    .put("deviceClaim", request.deviceClaim),
                credential = request.installationCredential,
            )
            // A missing or blank confirmationUrl becomes null rather than an empty string, so the
            // action mapping sees null.
            val confirmationUrl = response.optString("confirmationUrl").takeIf { it.isNotBlank() }
            val status = response.optString("status")
            SbpCreateResponse(
                paymentId = response.getString("paymentId"),
                confirmationUrl = confirmationUrl,
                status = status,
                action = YooKassaCreateAction.fromBackend(
                    value = response.optString("action"),
                    status = status,
                    confirmationUrl = confirmationUrl,
                ),
            )
        }

    override suspend fun getSubscriptionStatus(appUserId: String, credential: String) =
        withContext(Dispatchers.IO) {
            // The user id is URL-encoded as UTF-8 into the query string; apiFailure strips
            // everything after '?' before it matches paths.
            val query = "/v1/subscription/status?appUserId=${URLEncoder.encode(appUserId, Charsets.UTF_8.name())}"
            request("GET", query, null, credential).toSubscriptionStatusResponse()
        }

    override suspend fun restorePaidSubscription(request: PremiumDeviceRestoreRequest) =
        withContext(Dispatchers.IO) {
            request(
                method = "POST",
                pathOrQuery = "/v1/subscription/restore-device",
                payload = JSONObject()
                    .put("appUserId", request.appUserId)
                    .put("deviceClaim", request.deviceClaim),
                credential = request.installationCredential,
            ).toSubscriptionStatusResponse()
        }

    override suspend fun cancelSubscription(request: CancelSubscriptionRequest) = withContext(Dispatchers.IO) {
        // The parsed reply is thrown away, but a non-2xx status or a body that is not a JSON
        // object still throws.
        post(
            path = "/v1/subscription/cancel",
            payload = JSONObject().put("appUserId", request.appUserId),
            credential = request.installationCredential,
        )
        Unit
    }

    override suspend fun resetTestPremium(request: DebugResetCurrentUserRequest) = withContext(Dispatchers.IO) {
        val response = post(
            path = "/debug/payments/reset-current-user",
            payload = JSONObject().put("appUserId", request.appUserId),
            credential = request.installationCredential,
        )
        // The reset only counts as done when the reply reports tier "FREE"; a missing tier is
        // treated the same as a wrong one.
        if (response.optString("tier") != "FREE") {
            throw PaymentBackendUnavailableException("Test premium reset did not return FREE.")
        }
    }

    private fun post(path: String, payload: JSONObject, credential: String? = null): JSONObject =
        request("POST", path, payload, credential)

    private fun request(
        method: String,
        pathOrQuery: String,
        payload: JSONObject?,
        credential: String? = null,
    ): JSONObject {
        // Checks the HTTP status first, then parses the body as a JSON object. A parse failure is
        // reported with status 200, so its failure kind depends only on the path.
        val body = requestBody(method, pathOrQuery, payload, credential)
        return try {
            JSONObject(body)
        } catch (error: JSONException) {
            throw apiFailure(pathOrQuery, 200, error)
        }
    }

    private fun requestBody(
        method: String,
        pathOrQuery: String,
        payload: JSONObject?,
        credential: String?,
    ): String {
        val response = executeRequest(method, pathOrQuery, payload, credential)
        // Any status outside 200..299 throws before the body is read as JSON, even though
        // executeRequest has already read the error stream into it.
        if (response.status !in 200..299) throw apiFailure(pathOrQuery, response.status)
        return response.body
    }

    private fun apiFailure(
        pathOrQuery: String,
        status: Int,
        cause: Throwable? = null,
    ): PaymentBackendUnavailableException {
        val path = pathOrQuery.substringBefore('?')
        val kind = when {
            // Because && binds tighter than ||, this matches 401, 403, 404, 429, or any status of
            // 500 and above except 502. So 503 on the verify path gives SERVER_ERROR, while 400 or
            // 502 there falls through to VERIFICATION_FAILED.
            status in setOf(401, 403, 404, 429) || status >= 500 && status != 502 -> PaymentFailureKind.SERVER_ERROR
            path in setOf("/v1/payments/sbp/create", "/v1/payments/yookassa/create") -> PaymentFailureKind.PAYMENT_CREATION_FAILED
            path in setOf("/v1/payments/google/verify", "/v1/subscription/status", "/v1/subscription/restore-device") -> PaymentFailureKind.VERIFICATION_FAILED
            else -> PaymentFailureKind.SERVER_ERROR
        }
        val message = when (kind) {
            PaymentFailureKind.PAYMENT_CREATION_FAILED -> "Payment creation failed"
            PaymentFailureKind.VERIFICATION_FAILED -> "Payment verification failed"
            else -> "Payment backend unavailable"
        }
        // The HTTP status goes into the message, for example "Payment verification failed (HTTP
        // 400)".
        return PaymentBackendUnavailableException("$message (HTTP $status)", cause, kind)
    }

    private fun executeRequest(
        method: String,
        pathOrQuery: String,
        payload: JSONObject?,
        credential: String? = null,
    ): BackendHttpResponse {
        // Declared outside the try so that finally can disconnect even when a later step throws;
        // it stays null if opening the connection fails.
        var connection: HttpURLConnection? = null
        return try {
            // Trailing slashes are trimmed from the base URL and every path starts with '/', so a
            // base ending in "/" does not produce a double slash.
            val url = URL("${baseUrl.trimEnd('/')}$pathOrQuery")
            connection = (openConnection(url)).apply {
                requestMethod = method
                // Both timeouts are 15,000 ms, so a stalled connect or read fails after 15 seconds
                // as an IOException.
                connectTimeout = 15_000
                readTimeout = 15_000
                setRequestProperty("Accept", "application/json")
                setRequestProperty("Content-Type", "application/json")
                if (credential != null) setRequestProperty("X-Installation-Credential", credential)
                // Only calls with a payload enable output and write a body; GET calls pass null
                // and send none.
                if (payload != null) {
                    doOutput = true
                    outputStream.bufferedWriter(Charsets.UTF_8).use { writer ->
                        writer.write(payload.toString())
                    }
                }
            }

            val status = connection.responseCode
            // 2xx replies are read from inputStream and others from errorStream; errorStream can
            // be null, in which case orEmpty gives an empty body.
            val stream = if (status in 200..299) connection.inputStream else connection.errorStream
            val body = stream?.bufferedReader(Charsets.UTF_8)?.use { reader ->
                reader.readText()
            }.orEmpty()
            BackendHttpResponse(
                status = status,
                contentType = connection.contentType,
                body = body,
            )
        } catch (error: IOException) {
            // Network and stream failures surface as an unavailable backend.
            throw PaymentBackendUnavailableException("Payment backend unavailable", error)
        } finally {
            // Runs after the body has been read, on success or failure, so the connection is
            // released in every path.
            connection?.disconnect()
        }
    }

    /**
     * The last argument is true only when tier is exactly "PREMIUM"; a missing tier reads as an
     * empty string and gives false.
     */
    private fun JSONObject.toSubscriptionStatusResponse(): SubscriptionStatusResponse {
        val tier = optString("tier")
        return SubscriptionStatusResponse(
            tier,
            optString("provider").toSource(),
            optString("expiresAt").toEpochMillisOrNull(),
            opt("autoRenew") as? Boolean,
            tier == "PREMIUM",
        )
    }

    /**
     * valueOf matches enum names exactly and is case-sensitive, so an empty, unknown or
     * differently cased provider becomes NONE instead of throwing.
     */
    private fun String.toSource(): SubscriptionSource =
        runCatching { SubscriptionSource.valueOf(this) }.getOrDefault(SubscriptionSource.NONE)

    /**
     * Blank input, which includes the empty string optString returns for a missing key, gives
     * null, and so does any text Instant.parse rejects.
     */
    private fun String.toEpochMillisOrNull(): Long? =
        if (isBlank()) null else runCatching { Instant.parse(this).toEpochMilli() }.getOrNull()
}

/**
 * Needs a 2xx status and a JSON body whose "status" field is exactly "ok". A leading byte order
 * mark is removed before parsing; a body that is not JSON or has no string status gives "Malformed
 * JSON".
 */
internal fun healthStatusFromResponse(r: BackendHttpResponse): BackendHealthStatus {
    if (r.status !in 200..299) {
        return BackendHealthStatus(false, "HTTP ${r.status}")
    }
    val parsed = runCatching {
        JSONObject(r.body.removePrefix("\uFEFF")).getString("status")
    }
    if (parsed.isFailure) {
        return BackendHealthStatus(false, "Malformed JSON")
    }
    return if (parsed.getOrNull() == "ok") {
        BackendHealthStatus(true)
    } else {
        BackendHealthStatus(false, "Unexpected health response")
    }
}
