/*
 * Turns recording start and stop requests into intents for the audio foreground service, while
 * recording state is read from a shared holder rather than tracked here. Start checks the
 * microphone permission first and returns quietly when it is missing. Stop is sent as a plain
 * service start, and any failure to deliver it is only logged.
 */
package com.wellezo.data.repositories

import android.content.Context
import android.content.Intent

import androidx.core.content.ContextCompat

import com.wellezo.core.permissions.AndroidPermissionManager
import com.wellezo.data.audio.AudioRecordingForegroundService
import com.wellezo.data.audio.RecordingStateHolder
import com.wellezo.domain.audio.RecordingStartReason
import com.wellezo.domain.repository.RecordingRepository

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.flow.Flow

import timber.log.Timber

/**
 * Passes start and stop commands
 * to [com.wellezo.data.audio.AudioRecordingForegroundService].
 *
 * [isRecordingActive] is taken from [RecordingStateHolder].
 */
@Singleton
class RecordingRepositoryImpl @Inject constructor(
    @ApplicationContext private val context: Context,
    private val recordingStateHolder: RecordingStateHolder,
    private val permissionManager: AndroidPermissionManager,
) : RecordingRepository {

    override val isRecordingActive: Flow<Boolean> = recordingStateHolder.isRecordingActive

    override suspend fun startRecording(reason: RecordingStartReason) {
        // Without the permission the request is dropped after a warning, so callers get no error
        // and no service is started.
        if (!permissionManager.isRecordAudioGranted()) {
            Timber.w("Ignoring recording start without RECORD_AUDIO permission")
            return
        }
        val intent = Intent(context, AudioRecordingForegroundService::class.java).apply {
            action = AudioRecordingForegroundService.ACTION_START
            // The start reason is sent as its enum constant name.
            putExtra(AudioRecordingForegroundService.EXTRA_START_REASON, reason.name)
        }
        // Start uses startForegroundService, which on newer Android lets the service launch from
        // the background as long as it then calls startForeground promptly.
        ContextCompat.startForegroundService(context, intent)
    }

    override suspend fun stopRecording() {
        val intent = Intent(context, AudioRecordingForegroundService::class.java).apply {
            action = AudioRecordingForegroundService.ACTION_STOP
        }
        // Any exception thrown while delivering the stop intent is caught and logged, so
        // stopRecording does not pass it on to the caller.
        runCatching { context.startService(intent) }
            .onFailure { Timber.e(it, "Failed to deliver ACTION_STOP") }
    }
}
