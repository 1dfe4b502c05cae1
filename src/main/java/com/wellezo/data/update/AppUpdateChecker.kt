/*
 * Checks a remote backend for a newer app version, at most once per process, and only when the
 * build's distribution store allows external updates. checkOncePerSession makes callers take turns
 * through a mutex and sets the session flag before checking. check requires usable internet and an
 * allowed base URL, then fetches JSON metadata on the IO dispatcher. It drops the result unless
 * the version code beats the installed one, the name is not blank and the URL passes
 * isSafeUpdateUrl. Every failure path returns null instead of throwing.
 */
package com.wellezo.data.update

import com.wellezo.BuildConfig
import com.wellezo.domain.network.NetworkConnectivity
import com.wellezo.domain.payment.PaymentBackendUrlPolicy
import com.wellezo.domain.payment.StoreDistribution
import java.net.HttpURLConnection
import java.net.URI
import java.net.URL
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import org.json.JSONObject

@Singleton
class AppUpdateChecker @Inject constructor(
    private val networkConnectivity: NetworkConnectivity,
) {
    private val checkMutex = Mutex()
    private var checkedThisSession = false

    // Runs the update check at most once per process; any failure yields null.
    suspend fun checkOncePerSession(): AvailableAppUpdate? = checkMutex.withLock {
        if (!StoreDistribution.allowsExternalUpdates(BuildConfig.DISTRIBUTION_STORE)) return@withLock null
        if (checkedThisSession) return@withLock null
        // The flag is set before the check runs, so a failed or thrown check is not retried this
        // session, and the mutex makes concurrent callers wait and then see true.
        checkedThisSession = true
        runCatching { check() }.getOrNull()
    }

    private suspend fun check(): AvailableAppUpdate? {
        val baseUrl = "https://update-backend.example".trim()
        if (!networkConnectivity.hasUsableInternet() || !PaymentBackendUrlPolicy.isAllowed(baseUrl, BuildConfig.DEBUG)) {
            return null
        }
        val update = runCatching { fetchMetadata(baseUrl) }.getOrNull() ?: return null
        // Only report versions newer than the installed version code.
        if (update.latestVersionCode <= BuildConfig.VERSION_CODE) return null
        if (update.latestVersionName.isBlank() || !isSafeUpdateUrl(update.updateUrl)) return null
        return update
    }

    private suspend fun fetchMetadata(baseUrl: String): AvailableAppUpdate = withContext(Dispatchers.IO) {
        // trimEnd removes trailing slashes so that a base such as host/ does not give a doubled
        // slash before the endpoint path.
        val endpoint = "${baseUrl.trimEnd('/')}$UPDATE_ENDPOINT"
        val connection = (URL(endpoint).openConnection() as HttpURLConnection)
        try {
            connection.requestMethod = "GET"
            connection.connectTimeout = NETWORK_TIMEOUT_MILLIS
            connection.readTimeout = NETWORK_TIMEOUT_MILLIS
            connection.setRequestProperty("Accept", "application/json")
            val code = connection.responseCode
            if (code !in 200..299) error("Update metadata unavailable")
            val json = connection.inputStream.bufferedReader(Charsets.UTF_8).use { it.readText() }
            val obj = JSONObject(json)
            // Missing keys fall back to 0 or an empty string, which check then rejects as not
            // newer, blank or not https.
            AvailableAppUpdate(
                latestVersionCode = obj.optLong("latestVersionCode", 0L),
                latestVersionName = obj.optString("latestVersionName"),
                updateUrl = obj.optString("updateUrl"),
            )
        } finally {
            // This runs both on success and when the non-2xx error is thrown.
            connection.disconnect()
        }
    }

    // Accepts only https URLs with a host and without user info or fragment.
    private fun isSafeUpdateUrl(value: String): Boolean {
        val uri = runCatching { URI(value.trim()) }.getOrNull() ?: return false
        return uri.scheme.equals("https", ignoreCase = true) &&
            !uri.host.isNullOrBlank() &&
            uri.rawUserInfo == null &&
            uri.rawFragment == null
    }

    private companion object {
        const val UPDATE_ENDPOINT = "/v1/app-update/android"
        const val NETWORK_TIMEOUT_MILLIS = 10_000
    }
}
