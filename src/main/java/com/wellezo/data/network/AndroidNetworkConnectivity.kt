/*
 * Answers, through the NetworkConnectivity interface, whether the currently active network can be
 * used for internet traffic. It returns false whenever the connectivity service, the active
 * network or that network's capabilities are unavailable.
 */
package com.wellezo.data.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

import com.wellezo.domain.network.NetworkConnectivity

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class AndroidNetworkConnectivity @Inject constructor(
    @ApplicationContext private val context: Context,
) : NetworkConnectivity {
    override fun hasUsableInternet(): Boolean {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
                ?: return false
        val network = connectivityManager.activeNetwork ?: return false
        val capabilities = connectivityManager.getNetworkCapabilities(network) ?: return false
        // INTERNET alone only declares that the network should reach the internet, while VALIDATED
        // requires the platform's connectivity check to have succeeded, so a captive portal
        // reports false.
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
            capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
    }
}
