/*
 * Decides whether the recording service may start capturing, and either starts a session or
 * requests a stop or pause. When restarting, it waits for the old session to finish, opens a new
 * one and clears the per-session flags. It then waits its turn, reads the settings once and checks
 * storage quota, microphone permission, critical pause reasons and low battery in that order. The
 * first check that fails requests the matching stop or pause instead of starting.
 */
package com.wellezo.data.audio

import com.wellezo.domain.audio.RecordingStartReason
import java.util.concurrent.CancellationException
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.first
import timber.log.Timber

internal suspend fun AudioRecordingForegroundService.startSessionWhenDesiredActionEnabled(
    restarting: Boolean,
    startReason: RecordingStartReason
) {
    if (restarting) {
        session.finished.await()
        // If the coroutine is cancelled during the wait, it stops here, before a new session
        // replaces the old one.
        coroutineContext.ensureActive()
        session = sessionOwnership.openSession()
        finalizationState = RecordingFinalizationStateMachine()
        stopFenceApplied.set(false)
        showPausedNotificationOnStop.set(false)
        persistDisabledStateBeforeStop.set(false)
        criticalPauseReason.set(null)
        criticalRecordingSaved.set(false)
        criticalFinalizationFailed.set(false)
        restartQueued.set(false)
    }
    if (!session.awaitTurn()) return

    try {
        val settings = settingsRepository.settings.first()
        coroutineContext.ensureActive()
        // The session can end while the settings are being read, so this returns without starting.
        if (!session.isActive) return
        enforceStorageQuota()
        if (enforceStorageQuota.blocked.value) {
            requestDeliberateStop()
            return
        }
        val memoryEnabled = settings.memoryEnabled
        desiredMemoryEnabled.set(memoryEnabled)
        if (memoryEnabled && !hasCurrentMicrophonePermission()) {
            requestMicrophonePermissionStop()
            return
        }
        val criticalPauseReason = if (memoryEnabled) criticalReasonAfterQuotaCleanup() else null
        coroutineContext.ensureActive()
        if (!session.isActive) return
        if (criticalPauseReason != null) {
            requestCriticalPause(criticalPauseReason)
            return
        }
        if (!memoryEnabled) {
            requestDeliberateStop()
            return
        }
        if (shouldPauseForUserLowBattery(settings.stopRecordingOnLowBattery)) {
            requestUserLowBatteryPause()
            return
        }
        startRecordingSession(startReason)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Timber.e(e, "Recording preparation failed; pausing this service session")
        requestDeliberateStop()
    }
}
