package com.wellezo.data.payment

import android.content.Context
import android.provider.Settings

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject

/**
 * Device-bound trial claim. The raw Android ID is only used as input to a hash.
 */
class DeviceTrialIdentity @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    /**
     * Throws IllegalArgumentException when ANDROID_ID is absent or invalid. The package name
     * namespaces the hash per app.
     */
    fun claim(): String {
        val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        return deriveDeviceTrialClaim(androidId, context.packageName)
    }
}
