/*
 * Once start() is called, one collector on the application scope combines four sources into a
 * command and acts only when that command changes. Foreground and background callbacks refresh the
 * microphone flag that feeds the combination. Boot and explicit user starts call deliverStart
 * directly. deliverStart is the only path to StartRecordingUseCase. It sets or clears
 * blockedForegroundStart, which onUserForeground reads.
 */
package com.wellezo.data.audio

import android.os.Build
import com.wellezo.core.permissions.AndroidPermissionManager
import com.wellezo.data.storage.RecordingStorage
import com.wellezo.domain.audio.RecordingRuntimePolicy
import com.wellezo.domain.audio.RecordingStartReason
import com.wellezo.domain.repository.EntitlementRepository
import com.wellezo.domain.repository.RecordingHistoryRepository
import com.wellezo.domain.repository.SettingsRepository
import com.wellezo.domain.usecases.EnforceStorageQuotaUseCase
import com.wellezo.domain.usecases.StartRecordingUseCase
import com.wellezo.domain.usecases.StopRecordingUseCase
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Turns the memory setting, the microphone permission, the storage quota and the capture health
 * into start and stop commands for the recording service. Starts refused because the app is in the
 * background are kept and retried when the user comes back.
 */
@Singleton
class RecordingLifecycleCoordinator @Inject constructor(
    private val settingsRepository: SettingsRepository,
    private val entitlementRepository: EntitlementRepository,
    private val historyRepository: RecordingHistoryRepository,
    private val quota: EnforceStorageQuotaUseCase,
    private val permissionManager: AndroidPermissionManager,
    private val startRecording: StartRecordingUseCase,
    private val stopRecording: StopRecordingUseCase,
    private val notificationManager: RecordingNotificationManager,
    private val microphoneAudioCapturer: MicrophoneAudioCapturer,
    private val conversationDebugTelemetry: ConversationDebugTelemetry,
    private val applicationScope: CoroutineScope,
    private val recordingStorage: RecordingStorage,
) {
    /**
     * Only the first start() call flips this from false to true and launches the collector.
     */
    private val started = AtomicBoolean(false)
    /**
     * Kept as a flow so that a permission change picked up by a lifecycle callback re-runs the
     * combination. It is refreshed only at those callbacks.
     */
    private val microphoneGranted = MutableStateFlow(false)

    /** A start the platform refused in the background, retried by [onUserForeground]. */
    @Volatile
    private var blockedForegroundStart: RecordingStartReason? = null

    fun start() {
        if (!started.compareAndSet(false, true)) return
        // Seeded before the launch, so the first combination sees the real permission rather than
        // the initial false.
        microphoneGranted.value = permissionManager.isRecordAudioGranted()
        applicationScope.launch {
            // combine emits once all four sources have a value, then again whenever any one of
            // them changes. The map and distinctUntilChanged on settings ignore updates that leave
            // memoryEnabled unchanged.
            combine(
                settingsRepository.settings.map { it.memoryEnabled }.distinctUntilChanged(),
                microphoneGranted,
                quota.blocked,
                microphoneAudioCapturer.captureHealth,
            ) { memoryEnabled, granted, quotaBlocked, health ->
                val canRecord = RecordingRuntimePolicy.canRecord(
                    memoryEnabled = memoryEnabled,
                    hasRecordingFolder = recordingStorage.isAvailable(),
                    microphonePermissionGranted = granted,
                ) && !quotaBlocked
                // START is checked first. STOP is chosen only when memory is off, so a quota
                // block, a missing permission or a missing folder gives NONE and sends nothing.
                // For example, memory on with permission denied gives NONE, not STOP.
                when {
                    canRecord && RecordingRuntimePolicy.shouldDeliverStartCommand(
                        captureHealthy = health == CaptureHealth.HEALTHY,
                        captureInitializing = health == CaptureHealth.STARTING,
                    ) -> Command.START
                    !memoryEnabled -> Command.STOP
                    else -> Command.NONE
                }
            }
                .distinctUntilChanged()
                .collect { command ->
                    when (command) {
                        // Because repeats are filtered above, START is delivered again only after
                        // the command has been STOP or NONE in between.
                        Command.START -> deliverStart(RecordingStartReason.PREFERENCE_RESTORE)
                        Command.STOP -> stopRecording()
                        Command.NONE -> Unit
                    }
                }
        }
    }

    fun onUserForeground() {
        microphoneGranted.value = permissionManager.isRecordAudioGranted()
        // With no refused start pending, this call only refreshes the permission flag.
        val pending = blockedForegroundStart ?: return
        // deliverStart clears the pending reason before it tries, so one refusal leads to at most
        // one retry per foreground event unless the start is refused again.
        applicationScope.launch { deliverStart(pending) }
    }

    fun onUserBackground() {
        microphoneGranted.value = permissionManager.isRecordAudioGranted()
    }

    /**
     * Always calls [onFinished], so the boot broadcast is finished on every path.
     */
    fun onBootCompleted(onFinished: () -> Unit) {
        conversationDebugTelemetry.onBootReceiverInvoked()
        applicationScope.launch {
            try {
                // first() reads the current settings once instead of collecting them.
                val settings = settingsRepository.settings.first()
                if (RecordingRuntimePolicy.shouldStartOnBoot(settings.autoStartAfterReboot, settings.memoryEnabled)) {
                    // When the policy requires user activation after boot, a notification asks the
                    // user to open the app instead of starting from the boot broadcast.
                    if (RecordingRuntimePolicy.requiresUserActivationAfterBoot(Build.VERSION.SDK_INT)) {
                        notificationManager.showBootActivationRequiredNotification()
                    } else {
                        deliverStart(RecordingStartReason.BOOT)
                    }
                }
            } catch (cancelled: CancellationException) {
                // Cancellation is rethrown so the coroutine still ends as cancelled; the finally
                // block runs onFinished either way.
                throw cancelled
            } catch (exception: Exception) {
                // Other failures are logged and dropped, so the broadcast is still finished.
                Timber.e(exception, "Boot recording start failed")
            } finally {
                onFinished()
            }
        }
    }

    /**
     * Turns memory on, then starts only when the quota and the microphone permission allow it.
     */
    suspend fun onExplicitUserStart() {
        // Memory is turned on even when the checks below stop this start. The combined stream in
        // start() can then deliver the start later, once the quota or permission allows it.
        settingsRepository.updateMemoryEnabled(true)
        quota()
        // quota.blocked is read only after the quota use case has run.
        if (quota.blocked.value) return
        // Refreshing the flag here also updates the combined stream.
        microphoneGranted.value = permissionManager.isRecordAudioGranted()
        if (!microphoneGranted.value) {
            notificationManager.showMicrophonePermissionRequiredNotification()
            return
        }
        deliverStart(RecordingStartReason.USER)
    }

    private suspend fun deliverStart(reason: RecordingStartReason) {
        try {
            // Cleared before the attempt. After a success, or a failure of another kind, nothing
            // is left pending; only a background refusal sets it again.
            blockedForegroundStart = null
            startRecording(reason)
        } catch (cancelled: CancellationException) {
            throw cancelled
        } catch (exception: Exception) {
            // ForegroundServiceStartNotAllowedException and its SecurityException forms.
            if (RecordingRuntimePolicy.isForegroundServiceStartRestricted(exception)) {
                // The same reason is retried later, so a refused BOOT start is retried as BOOT.
                blockedForegroundStart = reason
                Timber.w(exception, "Recording start deferred until the app is in the foreground")
            } else {
                // Falls back to the class name when the exception has no message.
                conversationDebugTelemetry.onRecordingStartFailure(exception.message ?: exception.javaClass.simpleName)
                Timber.e(exception, "Recording start failed reason=%s", reason)
            }
        }
    }

    /**
     * NONE keeps the collector from acting when neither starting nor stopping applies.
     */
    private enum class Command { START, STOP, NONE }
}
