package com.wellezo.data.audio

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.media.AudioRecord
import android.media.MediaRecorder

import androidx.core.content.ContextCompat

import com.wellezo.core.constants.AudioConstants

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject

/**
 * Factory for creating [AudioRecord] instances with standard project configurations.
 *
 * Encapsulates minimum buffer size calculation and permission checking.
 */
class AudioRecordFactory @Inject constructor(
    @ApplicationContext private val context: Context,
) {

    /**
     * Returns the minimum required buffer size in bytes for the current audio configuration.
     */
    fun minimumBufferSize(): Int {
        // getMinBufferSize returns a negative error code when the rate, channel or format is
        // unsupported, so callers must check it before passing it to create.
        return AudioRecord.getMinBufferSize(
            AudioConstants.SAMPLE_RATE_HZ,
            AudioConstants.CHANNEL_CONFIG,
            AudioConstants.AUDIO_FORMAT,
        )
    }

    /**
     * Creates an [AudioRecord] configured with:
     * - Source:        [MediaRecorder.AudioSource.MIC]
     * - Sample rate:   44100 Hz
     * - Channels:      Mono
     * - Encoding:      PCM 16-bit
     * - Buffer size:   twice the provided [bufferSize]
     *
     * @param bufferSize Requested buffer size in bytes
     * @return configured [AudioRecord] instance (not yet started)
     * @throws SecurityException if RECORD_AUDIO permission has not been granted
     */
    fun create(bufferSize: Int): AudioRecord {
        // Checked first so a missing permission surfaces as SecurityException before any
        // AudioRecord is constructed.
        checkPermission()
        // The returned record can still be uninitialized, so its state should be checked before
        // startRecording.
        return AudioRecord(
            MediaRecorder.AudioSource.MIC,
            AudioConstants.SAMPLE_RATE_HZ,
            AudioConstants.CHANNEL_CONFIG,
            AudioConstants.AUDIO_FORMAT,
            bufferSize * 2, // twice the requested size
        )
    }

    /**
     * Verifies that RECORD_AUDIO permission is granted.
     *
     * @throws SecurityException if permission is not granted
     */
    private fun checkPermission() {
        val granted = ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.RECORD_AUDIO,
        ) == PackageManager.PERMISSION_GRANTED

        // Permission can be revoked at runtime, so it is rechecked on every create call.
        if (!granted) {
            throw SecurityException("RECORD_AUDIO permission is required to create AudioRecord")
        }
    }
}
