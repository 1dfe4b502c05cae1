package com.wellezo.data.audio

import android.content.Intent
import com.wellezo.domain.audio.RecordingStartReason

/**
 * Reads the start reason from an intent delivered to the recording foreground service.
 * Missing or unknown values fall back to RECOVERY.
 */
internal fun Intent?.startReason(): RecordingStartReason =
    runCatching {
        // A missing extra becomes an empty string, which valueOf rejects, so it falls back to
        // RECOVERY.
        RecordingStartReason.valueOf(
            this?.getStringExtra(AudioRecordingForegroundService.EXTRA_START_REASON).orEmpty()
        )
    }.getOrDefault(RecordingStartReason.RECOVERY)
