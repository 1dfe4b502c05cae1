/*
 * Holds update metadata parsed from the backend: version code, display name and update URL.
 */
package com.wellezo.data.update

data class AvailableAppUpdate(
    val latestVersionCode: Long,
    val latestVersionName: String,
    val updateUrl: String,
)
