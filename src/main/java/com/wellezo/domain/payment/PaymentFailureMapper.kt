/*
 * Classifies failures into PaymentFailureKind in a fixed priority order. fromThrowable first scans
 * the cause chain for an explicit kind, then for network exception types or messages through
 * isNetworkFailure, then matches the top-level message text, and finally recurses into the cause.
 * fromTechnicalMessage also works alone on a raw message, and its ordered checks let a decline
 * beat a network or server hint.
 */
package com.wellezo.domain.payment

import java.io.InterruptedIOException
import java.net.ConnectException
import java.net.NoRouteToHostException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * Maps checkout failures to a failure kind. An explicit [PaymentFailureException] kind anywhere in
 * the cause chain wins; otherwise network exception types, then message text are checked.
 */
object PaymentFailureMapper {
    fun fromThrowable(error: Throwable): PaymentFailureKind {
        // The seen set stops the walk when a cause chain links back to an earlier throwable.
        val seen = mutableSetOf<Throwable>()
        var current: Throwable? = error
        while (current != null && seen.add(current)) {
            if (current is PaymentFailureException) return current.kind
            current = current.cause
        }

        // isNetworkFailure scans the whole chain, so a network exception buried among the causes
        // yields NO_NETWORK before any message text is read.
        if (isNetworkFailure(error)) return PaymentFailureKind.NO_NETWORK
        val messageKind = fromTechnicalMessage(error.message.orEmpty())
        if (messageKind != PaymentFailureKind.GENERIC) return messageKind
        // This lets a cause's message decide when the outer one says nothing useful; for example,
        // a wrapper with a blank message over a cause saying "HTTP 503" gives SERVER_ERROR.
        return error.cause?.let(::fromThrowable)?.takeIf { it != PaymentFailureKind.GENERIC }
            ?: PaymentFailureKind.GENERIC
    }

    fun fromTechnicalMessage(message: String): PaymentFailureKind {
        val normalized = message.lowercase()
        if (normalized.isBlank()) return PaymentFailureKind.GENERIC

        // Order matters: "item unavailable" is caught here as a decline before isServerMessage
        // could classify "unavailable" as SERVER_ERROR.
        if (isDeclineMessage(normalized)) return PaymentFailureKind.PAYMENT_DECLINED
        if (normalized.contains("payment creation failed")) {
            return PaymentFailureKind.PAYMENT_CREATION_FAILED
        }
        // This must run before isServerMessage, which also matches "verification failed" and would
        // return SERVER_ERROR.
        if (normalized.contains("payment verification failed")) {
            return PaymentFailureKind.VERIFICATION_FAILED
        }
        if (isNetworkMessage(normalized)) return PaymentFailureKind.NO_NETWORK
        if (isServerMessage(normalized)) return PaymentFailureKind.SERVER_ERROR
        return PaymentFailureKind.GENERIC
    }

    fun isNetworkFailure(error: Throwable): Boolean {
        val seen = mutableSetOf<Throwable>()
        var current: Throwable? = error
        while (current != null && seen.add(current)) {
            if (current is UnknownHostException ||
                current is ConnectException ||
                current is NoRouteToHostException ||
                current is SocketTimeoutException ||
                current is SocketException ||
                current is InterruptedIOException
            ) return true
            // Each throwable's own lowercased message is tested, so a plain IOException saying
            // "Unable to resolve host" still counts as network.
            if (isNetworkMessage(current.message.orEmpty().lowercase())) return true
            current = current.cause
        }
        return false
    }

    private fun isDeclineMessage(message: String): Boolean =
        message.contains("declined") ||
            message.contains("отклон") ||
            message.contains("card was declined") ||
            message.contains("insufficient funds") ||
            message.contains("item_unavailable") ||
            message.contains("item unavailable")

    /**
     * "timeout" alone is not enough and needs "connect" beside it, so a message like "read
     * timeout" falls through to the server check.
     */
    private fun isNetworkMessage(message: String): Boolean =
        message.contains("unable to resolve host") ||
            message.contains("failed to connect") ||
            message.contains("network is unreachable") ||
            message.contains("no address associated") ||
            message.contains("unknown host") ||
            message.contains("software caused connection abort") ||
            message.contains("connection reset") ||
            message.contains("failed to connect to") ||
            message.contains("billing error 12") ||
            message.contains("network_error") ||
            message.contains("err_internet_disconnected") ||
            (message.contains("timeout") && message.contains("connect"))

    /**
     * This matches "http" plus optional whitespace and a 4xx or 5xx code as a whole word, for
     * example "HTTP 502" or "http404".
     */
    private val HTTP_STATUS_REGEX = Regex("""\bhttp\s*[45]\d\d\b""", RegexOption.IGNORE_CASE)

    /**
     * These broad substring checks mean any message mentioning "server" or "backend" lands here
     * once the decline, creation, verification and network checks have missed.
     */
    private fun isServerMessage(message: String): Boolean =
        HTTP_STATUS_REGEX.containsMatchIn(message) ||
            message.contains("backend") ||
            message.contains("server") ||
            message.contains("verification failed") ||
            message.contains("unavailable")
}
