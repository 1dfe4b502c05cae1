/*
 * Converts a storage allowance in GB into whole hours of Opus audio: bytes times 8, divided by the
 * bitrate, then by 3600.
 */
package com.wellezo.core.utils

import com.wellezo.core.constants.AudioConstants
import com.wellezo.domain.storage.LocalRecordingRetention

object StorageRetentionEstimator {
    fun estimateHours(storageGb: Int): Int {
        val bytes = LocalRecordingRetention.bytes(storageGb)
        return (bytes * 8 / AudioConstants.OPUS_BITRATE_BPS / 3600).toInt()
    }
}
