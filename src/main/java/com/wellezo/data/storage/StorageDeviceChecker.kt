package com.wellezo.data.storage

import android.content.Context
import android.os.Environment
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

/** Reports whether a removable storage volume is available to the app. */
@Singleton
class StorageDeviceChecker @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    /**
     * Unavailable volumes appear as null entries, which are skipped.
     */
    fun isSdCardAvailable(): Boolean =
        context.getExternalFilesDirs(null).any { it != null && Environment.isExternalStorageRemovable(it) }
}
