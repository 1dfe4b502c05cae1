/*
 * Wraps an AudioRecord so that start, stop, release and the state checks share one lock and a
 * released flag. This makes release happen only once and makes restarting after release throw.
 * Starting goes through the session's runIfActive. readBlocking returns null once that session is
 * inactive or the recorder is released, so read loops can end on their own.
 */
package com.wellezo.data.audio

import android.media.AudioRecord
import timber.log.Timber

@Suppress("deprecation")
class OwnedAudioRecord(
    private val delegate: AudioRecord,
) {
    private val lock = Any()
    private var released = false

    val initialized: Boolean
        get() = synchronized(lock) { !released && delegate.state == AudioRecord.STATE_INITIALIZED }

    val recording: Boolean
        get() = synchronized(lock) { !released && delegate.recordingState == AudioRecord.RECORDSTATE_RECORDING }

    fun start(owner: RecordingSessionOwnership.Session): Boolean = owner.runIfActive {
        synchronized(lock) {
            check(!released) { "Cannot restart a released recorder" }
            // Skipping startRecording while the recorder is already recording makes repeated start
            // calls harmless.
            if (delegate.recordingState != AudioRecord.RECORDSTATE_RECORDING) {
                delegate.startRecording()
            }
        }
    }

    /**
     * Returns whatever AudioRecord.read returns: a sample count or a negative error code.
     */
    fun read(buffer: ShortArray): Int = delegate.read(buffer, 0, buffer.size)

    /**
     * Blocks until the buffer is filled or the recorder stops. Returns null once the session is no
     * longer active or the recorder is released, so the caller ends its loop.
     */
    fun readBlocking(buffer: ShortArray, owner: RecordingSessionOwnership.Session): Int? {
        if (!owner.isActive || synchronized(lock) { released }) return null
        return delegate.read(buffer, 0, buffer.size, AudioRecord.READ_BLOCKING)
    }

    fun stop() {
        synchronized(lock) {
            if (!released) {
                try {
                    delegate.stop()
                } catch (error: Exception) {
                    Timber.w(error, "AudioRecord stop failed; releasing native resource")
                    // A recorder that fails to stop is released at once. JVM monitors are
                    // re-entrant, so calling release while holding the lock is allowed.
                    release()
                }
            }
        }
    }

    fun release() {
        synchronized(lock) {
            if (!released) {
                // The flag is set before the native release, so a release that throws is still
                // never retried.
                released = true
                try {
                    delegate.release()
                } catch (error: Exception) {
                    Timber.e(error, "AudioRecord release failed")
                }
            }
        }
    }
}
