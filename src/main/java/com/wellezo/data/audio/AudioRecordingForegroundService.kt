/*
 * Runs microphone recording as an Android foreground service and coordinates its start, stop,
 * capture recovery and pauses caused by low resources. A start command promotes the service to the
 * foreground. A start job then waits for any earlier finalization, opens a fresh session and
 * begins capture, persistence, a capture health supervisor and a storage monitor on serviceScope.
 * Each stop path calls finalizationState.requestStop and applyStopFenceOnce; only the caller that
 * receives START_FINALIZATION drains capture and persistence on applicationScope under
 * finalizationMutex. Battery broadcasts, settings, the quota flow and the storage monitor set
 * latched flags that become critical or user pauses, and physical storage pressure has its own
 * finalization that can resume capture instead of stopping.
 */
package com.wellezo.data.audio

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder
import android.os.SystemClock
import androidx.core.app.ServiceCompat
import com.wellezo.core.permissions.AndroidPermissionManager
import com.wellezo.data.safety.BatteryLevelReader
import com.wellezo.domain.audio.RecordingRuntimePolicy
import com.wellezo.domain.audio.RecordingStartReason
import com.wellezo.domain.repository.ConversationRecordingRepository
import com.wellezo.domain.repository.SettingsRepository
import com.wellezo.domain.repository.VoiceActivityRepository
import com.wellezo.domain.safety.CriticalResourcePolicy
import com.wellezo.domain.storage.StorageLocationProvider
import com.wellezo.domain.usecases.EnforceStorageQuotaUseCase
import dagger.hilt.android.AndroidEntryPoint
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import timber.log.Timber

/**
 * Hilt injects the fields below inside super.onCreate, so no lateinit field may be read before
 * onCreate has called super.
 */
@AndroidEntryPoint
class AudioRecordingForegroundService : Hilt_AudioRecordingForegroundService() {
    @Inject
    lateinit var permissionManager: AndroidPermissionManager

    @Inject
    lateinit var settingsRepository: SettingsRepository

    @Inject
    lateinit var conversationRecordingRepository: ConversationRecordingRepository

    @Inject
    lateinit var voiceActivityRepository: VoiceActivityRepository

    @Inject
    lateinit var recordingNotificationManager: RecordingNotificationManager

    @Inject
    lateinit var enforceStorageQuota: EnforceStorageQuotaUseCase

    @Inject
    lateinit var recordingStateHolder: RecordingStateHolder

    @Inject
    lateinit var microphoneAudioCapturer: MicrophoneAudioCapturer

    @Inject
    lateinit var storageLocationProvider: StorageLocationProvider

    @Inject
    lateinit var batteryLevelReader: BatteryLevelReader

    @Inject
    lateinit var sessionOwnership: RecordingSessionOwnership

    @Inject
    lateinit var conversationRecordingSessionCoordinator: ConversationRecordingSessionCoordinator

    /**
     * Outlives the service, so stop finalization and the persistence coordinator launched here
     * keep running after onDestroy cancels serviceScope.
     */
    @Inject
    lateinit var applicationScope: CoroutineScope

    @Inject
    lateinit var conversationDebugTelemetry: ConversationDebugTelemetry

    /**
     * SupervisorJob keeps one failing child from cancelling its siblings, and Main.immediate runs
     * a launch from the main thread synchronously up to its first suspension. Every job in this
     * scope is a child that applyStopFenceOnce cancels.
     */
    private val serviceScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    /**
     * Last memoryEnabled value seen from settings; every stop path clears it, and
     * compareAndSet(true, false) lets only one path act on a given flip to off.
     */
    internal val desiredMemoryEnabled = AtomicBoolean(false)

    /**
     * Serializes recoverCapture, so the supervisor loop and reconcileExistingSession never
     * recreate capture at the same time.
     */
    private val recoveryMutex = Mutex()
    /**
     * Serializes owned stop finalization and physical-storage finalization, so their drains of the
     * same capturer and coordinator never interleave.
     */
    private val finalizationMutex = Mutex()
    /**
     * Replaced with a fresh machine only inside the start job, after the previous finalizationJob
     * has been joined.
     */
    internal var finalizationState = RecordingFinalizationStateMachine()
    /**
     * Opened in onCreate and reopened on restart. Capture and drain calls pass the session that is
     * current when they run.
     */
    internal lateinit var session: RecordingSessionOwnership.Session
    /**
     * Volatile because the supervisor and monitor loops use it as their loop condition, while it
     * is written from the main thread and from finalization on Dispatchers.Default.
     */
    @Volatile
    private var isRecordingSessionActive = false
    /**
     * Makes the stop fence run once per session; only the start job resets it, after the old
     * finalization has finished.
     */
    internal val stopFenceApplied = AtomicBoolean(false)
    internal val serviceDestroyed = AtomicBoolean(false)
    /**
     * Set true by claimDeliberateStop and false by requestMicrophonePermissionStop; the fence
     * reads it to decide whether to touch the paused notification.
     */
    internal val showPausedNotificationOnStop = AtomicBoolean(false)
    /**
     * When set, completeOwnedServiceStop writes memoryEnabled = false unless a restart is queued;
     * critical and user low-battery pauses set it, and the start job clears it.
     */
    internal val persistDisabledStateBeforeStop = AtomicBoolean(false)
    /**
     * Each latch lets one threshold crossing trigger one pause until the matching
     * CriticalResourcePolicy reset condition holds.
     */
    private val batteryCriticalLatched = AtomicBoolean(false)
    private val userLowBatteryPauseLatched = AtomicBoolean(false)
    private val storageCriticalLatched = AtomicBoolean(false)
    /**
     * The first reason wins through compareAndSet(null, ...); a non-null value swaps the paused
     * notification for the critical one at stop.
     */
    internal val criticalPauseReason = AtomicReference<CriticalPauseReason?>(null)
    /**
     * Set by storage finalization and combined by OR into the critical notification in
     * completeOwnedServiceStop.
     */
    internal val criticalRecordingSaved = AtomicBoolean(false)
    internal val criticalFinalizationFailed = AtomicBoolean(false)

    /**
     * Settings collector, started at most once per session and cancelled by the fence.
     */
    private var desiredStateJob: Job? = null
    private var captureSupervisorJob: Job? = null
    /**
     * Set when a start arrives while a stop is still finalizing; completeOwnedServiceStop then
     * skips persisting the disabled state and the critical notification because a start follows.
     */
    internal val restartQueued = AtomicBoolean(false)

    /**
     * Keeps the permission notification to one showing until permission is seen granted again.
     */
    private val microphonePermissionRecoveryShown = AtomicBoolean(false)
    private var physicalStorageMonitorJob: Job? = null
    /**
     * Snapshot of the serviceScope children cancelled by the fence; finalization joins them before
     * draining so no cancelled capture start or recovery overlaps the drain.
     */
    private var stoppingWork = emptyList<Job>()
    /**
     * Volatile because applicationScope coroutines write it while the start job on the main thread
     * joins it.
     */
    @Volatile
    private var finalizationJob: Job? = null
    /**
     * The single pending start; every stop request cancels it.
     */
    private var startRequestJob: Job? = null

    private val batteryReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // percentOf may yield null, which handleBatteryPercent treats as unknown.
            handleBatteryPercent(batteryLevelReader.percentOf(intent))
        }
    }

    override fun onCreate() {
        super.onCreate()
        // Opened first so the fence in onDestroy and every capture call always have a session; the
        // lateinit field would otherwise throw.
        session = sessionOwnership.openSession()
        recordingStateHolder.setServiceRunning(true)
        serviceScope.launch {
            enforceStorageQuota.blocked.collect { blocked ->
                if (!blocked || desiredMemoryEnabled.compareAndSet(true, false)) {
                    recordingStateHolder.setStorageBlocked(blocked)
                    if (blocked) requestDeliberateStop()
                }
            }
        }
        // Registered after the session exists because the handler can launch pauses that use it.
        registerReceiver(batteryReceiver, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // STOP goes to a deliberate stop; START or a null action, which includes the null intent
        // of a START_STICKY restart, goes through the start path. Any other action is ignored.
        when (intent?.action) {
            ACTION_STOP -> stopRecordingSession()
            ACTION_START, null -> {
                val startReason = intent.startReason()
                conversationDebugTelemetry.onRecordingStartAttempt(startReason)
                startSessionWhenDesired(startReason)
            }
        }
        return START_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? = null

    /**
     * Order matters: serviceDestroyed is set before teardown so the fence skips notification work.
     * Teardown runs before serviceScope.cancel so stoppingWork captures the live children, and
     * finalization runs on applicationScope so it survives the cancel. runCatching absorbs the
     * exception unregisterReceiver throws for a receiver that is not registered.
     */
    override fun onDestroy() {
        recordingStateHolder.setServiceRunning(false)
        runCatching { unregisterReceiver(batteryReceiver) }
        // Fence synchronously so no later update can start capture on this instance.
        serviceDestroyed.set(true)
        requestLifecycleTeardown()
        serviceScope.cancel()
        super.onDestroy()
    }

    /**
     * Guards run in order: permission (a denial also triggers a stop), quota, finalization still
     * running, live session, then already active. A repeated start only reconciles; it is never a
     * second start.
     */
    internal fun startRecordingSession(reason: RecordingStartReason) {
        if (!hasCurrentMicrophonePermission()) return
        if (enforceStorageQuota.blocked.value) {
            // Storage quota is exhausted; do not start capture.
            requestDeliberateStop()
            return
        }
        if (!finalizationState.isRunning) return
        // An invalidated session must not start capture.
        if (!session.isActive) return
        if (isRecordingSessionActive) {
            // Already recording: only recover capture if it is unhealthy.
            reconcileExistingSession()
            return
        }
        // Set before the launches below so the supervisor and monitor loops see it true, and so a
        // re-entrant start reaches reconcileExistingSession.
        isRecordingSessionActive = true
        recordingStateHolder.setRecordingActive(true)
        conversationRecordingSessionCoordinator.start(applicationScope)
        // A serviceScope child, so the fence cancels this persistence-failure collector together
        // with capture.
        serviceScope.launch {
            conversationRecordingSessionCoordinator.persistenceFailed.collect { failed ->
                if (failed) requestCriticalPause(CriticalPauseReason.PERSISTENCE_FAILED)
            }
        }
        observeVoiceActivityState()
        observeConversationRecordingState()
        observeDesiredMemoryState()
        // Captured so the launched start uses this session even if the field is reassigned before
        // the coroutine runs.
        val owner = session
        serviceScope.launch {
            microphoneAudioCapturer.start(serviceScope, owner)
        }
        startCaptureSupervisor()
        startPhysicalStorageMonitor()
        Timber.d("Audio recording foreground service started reason=%s", reason)
    }

    /**
     * Promotes the service to the foreground with the microphone service type.
     * Returns false and requests a stop when promotion fails.
     */
    private fun promoteToForeground(reason: RecordingStartReason): Boolean {
        // FOREGROUND_SERVICE_TYPE_MICROPHONE is passed only on API 30 and later; older versions
        // get 0.
        return try {
            val notification = recordingNotificationManager.createNotification()
            ServiceCompat.startForeground(
                this,
                RecordingNotificationManager.NOTIFICATION_ID,
                notification,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE
                } else {
                    0
                }
            )
            true
        } catch (exception: Exception) {
            conversationDebugTelemetry.onRecordingStartFailure(exception.message ?: exception.javaClass.simpleName)
            Timber.e(exception, "startForeground failed reason=%s", reason)
            // Clearing both flags lets supervisor loops exit and keeps the next start from being
            // taken for an already running session.
            isRecordingSessionActive = false
            recordingStateHolder.setRecordingActive(false)
            requestDeliberateStop()
            false
        }
    }

    /**
     * Called only while isRecordingSessionActive is true, hence sessionClaimedActive = true.
     * Recovery is launched rather than run inline and still passes through recoveryMutex.
     */
    private fun reconcileExistingSession() {
        val now = SystemClock.elapsedRealtime()
        val healthy = microphoneAudioCapturer.healthSnapshot().isHealthy(now)
        val shouldRecover = RecordingRuntimePolicy.shouldRecoverCapture(
            desiredRecording = desiredMemoryEnabled.get() && finalizationState.isRunning,
            sessionClaimedActive = true,
            captureHealthy = healthy,
        )
        // Repeated command delivery only re-enters capture recovery.
        if (shouldRecover) {
            serviceScope.launch { recoverCapture() }
        }
    }

    /**
     * Every start command calls startForeground before the single-flight check, because a service
     * started for the foreground must promote itself even when a start is already pending.
     */
    private fun startSessionWhenDesired(reason: RecordingStartReason) {
        if (!hasCurrentMicrophonePermission()) return
        if (!promoteToForeground(reason)) return
        if (startRequestJob?.isActive == true) return
        // A stop is still finalizing, so the restart is queued and the session reset waits for
        // that finalization to finish.
        val cleanupBeforeStart = !finalizationState.isRunning
        if (cleanupBeforeStart) restartQueued.set(true)
        startRequestJob = serviceScope.launch {
            try {
                if (cleanupBeforeStart) {
                    // Wait for the previous stop to finish before starting again.
                    finalizationJob?.join()
                    finalizationJob = null
                }
                if (serviceDestroyed.get()) return@launch
                if (cleanupBeforeStart) {
                    // The state machine, session and stop flags are replaced only after the old
                    // finalizationJob has completed, because that job reads these same fields
                    // while draining.
                    finalizationState = RecordingFinalizationStateMachine()
                    session = sessionOwnership.openSession()
                    stopFenceApplied.set(false)
                    persistDisabledStateBeforeStop.set(false)
                    criticalPauseReason.set(null)
                    restartQueued.set(false)
                }
                startSessionWhenDesiredActionEnabled(restarting = false, startReason = reason)
            } catch (cancelled: CancellationException) {
                throw cancelled
            } catch (failure: Exception) {
                if (!serviceDestroyed.get()) {
                    conversationDebugTelemetry.onRecordingStartFailure(
                        failure.message ?: failure.javaClass.simpleName
                    )
                    Timber.e(failure, "Deferred recording start failed")
                }
            }
        }
    }

    private fun stopRecordingSession() {
        requestDeliberateStop()
    }

    internal fun requestDeliberateStop() {
        // Only the caller that wins ownership of the stop launches finalization; later requests in
        // the same stop just return.
        launchStopFinalizationIfOwned(claimDeliberateStop())
    }

    /**
     * Unlike a deliberate stop, this stop clears showPausedNotificationOnStop, so the fence shows
     * no paused notification; the permission notification is shown instead, once.
     */
    internal fun requestMicrophonePermissionStop() {
        if (microphonePermissionRecoveryShown.compareAndSet(false, true)) {
            recordingNotificationManager.showMicrophonePermissionRequiredNotification()
        }
        val ownership = finalizationState.requestStop()
        restartQueued.set(false)
        startRequestJob?.cancel()
        desiredMemoryEnabled.set(false)
        showPausedNotificationOnStop.set(false)
        conversationDebugTelemetry.onCaptureRecoveryCancelled()
        applyStopFenceOnce()
        launchStopFinalizationIfOwned(ownership)
    }

    /**
     * Denial has a side effect: it runs a full permission stop. A grant clears the once-only flag
     * and removes the permission notification.
     */
    internal fun hasCurrentMicrophonePermission(): Boolean {
        if (!permissionManager.isRecordAudioGranted()) {
            requestMicrophonePermissionStop()
            return false
        }
        microphonePermissionRecoveryShown.set(false)
        recordingNotificationManager.cancelMicrophonePermissionRequiredNotification()
        return true
    }

    /**
     * The pending start is cancelled and desire cleared before requestStop and the fence, so a
     * racing start job or settings loop already sees memory as not desired.
     */
    private fun claimDeliberateStop(): RecordingFinalizationStateMachine.StopOwnership {
        restartQueued.set(false)
        startRequestJob?.cancel()
        desiredMemoryEnabled.set(false)
        showPausedNotificationOnStop.set(true)
        conversationDebugTelemetry.onCaptureRecoveryCancelled()
        val ownership = finalizationState.requestStop()
        applyStopFenceOnce()
        return ownership
    }

    /**
     * Runs once per session. The snapshot can include the calling coroutine; cancellation takes
     * effect only at its next suspension, so the rest of this method still runs.
     */
    private fun applyStopFenceOnce() {
        if (!stopFenceApplied.compareAndSet(false, true)) return
        session.invalidate()
        stoppingWork = serviceScope.coroutineContext[Job]?.children?.toList().orEmpty()
        stoppingWork.forEach(Job::cancel)
        isRecordingSessionActive = false
        recordingStateHolder.setRecordingActive(false)
        captureSupervisorJob?.cancel()
        captureSupervisorJob = null
        physicalStorageMonitorJob?.cancel()
        physicalStorageMonitorJob = null
        desiredStateJob?.cancel()
        desiredStateJob = null
        microphoneAudioCapturer.stopAcceptingPcmImmediately(session)
        try {
            if (!serviceDestroyed.get() && showPausedNotificationOnStop.get()) {
                // With a critical reason set, the paused notification is cancelled because
                // completeOwnedServiceStop publishes the critical notification instead.
                if (criticalPauseReason.get() == null) recordingNotificationManager.showPausedNotification()
                else recordingNotificationManager.cancelPausedNotification()
            }
        } catch (exception: Exception) {
            Timber.e(exception, "Unable to update paused recording notification")
        }
        if (!serviceDestroyed.get()) {
            try {
                // STOP_FOREGROUND_DETACH leaves the foreground state but keeps the notification
                // shown; it is skipped once the service is destroyed.
                ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_DETACH)
            } catch (exception: Exception) {
                Timber.e(exception, "Unable to detach foreground notification during Stop")
            }
        }
    }

    private fun launchStopFinalizationIfOwned(
        ownership: RecordingFinalizationStateMachine.StopOwnership,
    ) {
        if (ownership != RecordingFinalizationStateMachine.StopOwnership.START_FINALIZATION) return
        // Runs on applicationScope so it outlives serviceScope.cancel. Cancelled children are
        // joined first so nothing still touches capture while it drains.
        finalizationJob = applicationScope.launch(Dispatchers.Default) {
            finalizationMutex.withLock {
                stoppingWork.joinAll()
                session.awaitPredecessor()
                val result = drainCaptureAndPersistence()
                completeOwnedServiceStop(result)
            }
        }
    }

    private fun requestLifecycleTeardown() {
        val ownership = finalizationState.requestStop()
        applyStopFenceOnce()
        launchStopFinalizationIfOwned(ownership)
    }

    private suspend fun drainCaptureAndPersistence(): FinalizationResult {
        // A session that no longer owns resources yields an empty, non-failed result and drains
        // nothing.
        if (!session.ownsResources()) {
            // This session no longer owns capture or persistence resources.
            return FinalizationResult(false, ConversationPersistenceSummary(0, 0, 0), false)
        }
        // Each step has its own try, so a failed step still lets the next one run. For example, if
        // the snapshot throws, hadActiveConversation stays false, finalizationFailed becomes true,
        // and release and the persistence drain still run.
        var hadActiveConversation = false
        var finalizationFailed = false
        var summary = ConversationPersistenceSummary(0, 0, 0)
        try {
            hadActiveConversation = microphoneAudioCapturer.snapshotActiveConversation(session)
        } catch (cancelled: CancellationException) {
            throw cancelled
        } catch (exception: Throwable) {
            finalizationFailed = true
            Timber.e(exception, "Recording snapshot failed during owned finalization")
        }
        try {
            microphoneAudioCapturer.releaseAfterSnapshot(session)
        } catch (cancelled: CancellationException) {
            throw cancelled
        } catch (exception: Throwable) {
            finalizationFailed = true
            Timber.e(exception, "AudioRecord release failed during owned finalization")
        }
        try {
            // Waits until buffered audio has been persisted.
            summary = conversationRecordingSessionCoordinator.stopAndAwait()
        } catch (cancelled: CancellationException) {
            throw cancelled
        } catch (exception: Throwable) {
            finalizationFailed = true
            Timber.e(exception, "Persistence drain failed during owned finalization")
        }
        return FinalizationResult(hadActiveConversation, summary, finalizationFailed)
    }

    private suspend fun completeOwnedServiceStop(result: FinalizationResult) {
        // Joined again because the storage path calls this method directly, without the join done
        // in launchStopFinalizationIfOwned.
        stoppingWork.joinAll()
        var failed = result.finalizationFailed
        if (persistDisabledStateBeforeStop.get() && !restartQueued.get()) {
            try {
                settingsRepository.updateMemoryEnabled(false)
            } catch (cancelled: CancellationException) {
                throw cancelled
            } catch (exception: Throwable) {
                failed = true
                Timber.e(exception, "Failed to persist deliberate paused state")
            }
        }
        try {
            val criticalReason = criticalPauseReason.get()
            if (criticalReason != null && !serviceDestroyed.get() && !restartQueued.get()) {
                recordingNotificationManager.cancelPausedNotification()
                // Example: active conversation, savedCount 2, failedCount 0, no failure gives
                // recordingSaved true and finalizationFailed false; failedCount 1 gives
                // recordingSaved false and finalizationFailed true. An earlier storage
                // finalization can force either flag through OR.
                recordingNotificationManager.showCriticalPauseNotification(
                    reason = criticalReason,
                    recordingSaved = criticalRecordingSaved.get() || (
                        result.hadActiveConversation &&
                            result.persistence.savedCount > 0 &&
                            result.persistence.failedCount == 0 &&
                            !result.finalizationFailed
                        ),
                    finalizationFailed = criticalFinalizationFailed.get() ||
                        result.persistence.failedCount > 0 ||
                        result.finalizationFailed ||
                        failed,
                )
            }
        } catch (exception: Exception) {
            Timber.e(exception, "Unable to publish recording finalization notification")
        }
        // Completing the stop and clearing finalizationJob lets a queued start job proceed,
        // because it joins this job.
        finalizationState.completeStop()
        finalizationJob = null
        withContext(Dispatchers.Main.immediate) {
            finishOwnedServiceStop()
        }
        Timber.d("Audio recording foreground service is stopping")
    }

    private fun observeDesiredMemoryState() {
        if (desiredStateJob != null) return
        // The first emission also runs through the transitions: with memoryEnabled true and the
        // flag false, startRecordingSession is called, and since the session is already active it
        // only reconciles.
        desiredStateJob = serviceScope.launch {
            settingsRepository.settings
                .catch { failure ->
                    // Fail closed: pause recording when preferences cannot be read.
                    if (desiredMemoryEnabled.compareAndSet(true, false)) {
                        Timber.e(failure, "Preference state unavailable; pausing recording")
                        requestDeliberateStop()
                    }
                }
                .collect { settings ->
                    val wasEnabled = desiredMemoryEnabled.getAndSet(settings.memoryEnabled)
                    if (settings.memoryEnabled && !wasEnabled) {
                        startRecordingSession(RecordingStartReason.PREFERENCE_RESTORE)
                    } else if (!settings.memoryEnabled && wasEnabled) {
                        stopRecordingSession()
                    } else if (settings.memoryEnabled && isRecordingSessionActive) {
                        // Settings changed while recording; refresh the coordinator.
                        conversationRecordingSessionCoordinator.start(applicationScope)
                    }
                    // Results are cleared on every emission with memory off, not only on the flip.
                    if (!settings.memoryEnabled) conversationRecordingSessionCoordinator.clearLastRunResults()
                }
        }
    }

    private fun startCaptureSupervisor() {
        // Defensive single-flight: a repeated desired event must not create a
        // second loop and allow concurrent AudioRecord recreation.
        if (!RecordingRuntimePolicy.shouldStartAdditionalRecoveryLoop(captureSupervisorJob?.isActive == true)) return
        // Polls every 1,000 ms until isRecordingSessionActive goes false or the job is cancelled;
        // recovery runs inline, so no health check happens during a recovery.
        captureSupervisorJob = serviceScope.launch {
            while (isRecordingSessionActive) {
                delay(CAPTURE_HEALTH_CHECK_INTERVAL_MS)
                val desired = desiredMemoryEnabled.get()
                if (desired && isRecordingSessionActive && finalizationState.isRunning) {
                    val now = SystemClock.elapsedRealtime()
                    val healthy = microphoneAudioCapturer.healthSnapshot()
                        .isHealthy(now)
                    if (healthy) continue
                    recoverCapture()
                }
            }
        }
    }

    private fun startPhysicalStorageMonitor() {
        if (physicalStorageMonitorJob?.isActive == true) return
        // Checks every 30,000 ms. A failed check is treated like critical storage and pauses with
        // PHYSICAL_STORAGE.
        physicalStorageMonitorJob = serviceScope.launch {
            while (isRecordingSessionActive) {
                delay(PHYSICAL_STORAGE_CHECK_INTERVAL_MS)
                try {
                    if (desiredMemoryEnabled.get() && isRecordingSessionActive) {
                        evaluatePhysicalStorage()
                    }
                } catch (cancelled: CancellationException) {
                    throw cancelled
                } catch (failure: Exception) {
                    Timber.e(failure, "Physical storage check failed; finalizing capture safely")
                    requestCriticalPause(CriticalPauseReason.PHYSICAL_STORAGE)
                }
            }
        }
    }

    internal fun handleBatteryPercent(percent: Int?) {
        // The critical pause is launched because requestCriticalPause suspends; the latch keeps it
        // to one pause per crossing until the policy allows a reset.
        if (
            CriticalResourcePolicy.isBatteryCritical(percent) &&
            batteryCriticalLatched.compareAndSet(false, true)
        ) {
            serviceScope.launch { requestCriticalPause(CriticalPauseReason.LOW_BATTERY) }
        } else if (CriticalResourcePolicy.canResetBatteryLatch(percent)) {
            batteryCriticalLatched.set(false)
        }

        // Above the optional threshold the user latch resets. A null percent or one at or below
        // the critical threshold returns, leaving the critical branch above to act. Only a percent
        // above critical and at or below optional reads the setting.
        if (percent != null && percent > CriticalResourcePolicy.OPTIONAL_LOW_BATTERY_PERCENT) {
            userLowBatteryPauseLatched.set(false)
            return
        }
        if (percent == null || percent <= CriticalResourcePolicy.CRITICAL_BATTERY_PERCENT) return
        serviceScope.launch {
            // Reads only the first settings emission, so it uses the current preference once.
            val stopOnLowBattery = settingsRepository.settings.first().stopRecordingOnLowBattery
            if (
                stopOnLowBattery &&
                userLowBatteryPauseLatched.compareAndSet(false, true)
            ) {
                requestUserLowBatteryPause()
            }
        }
    }

    internal suspend fun shouldPauseForUserLowBattery(
        stopOnLowBattery: Boolean,
    ): Boolean = CriticalResourcePolicy.shouldPauseForOptionalLowBattery(
        percent = batteryLevelReader.currentPercent(),
        enabled = stopOnLowBattery,
    )

    internal suspend fun requestUserLowBatteryPause() {
        // Does nothing when a critical pause is already recorded, so that pause's reason and
        // notification stay in place.
        if (criticalPauseReason.get() != null) return
        // Persist the paused state as part of the stop.
        persistDisabledStateBeforeStop.set(true)
        requestDeliberateStop()
    }

    private suspend fun evaluatePhysicalStorage() {
        val state = storageLocationProvider.physicalStorageState()
        if (
            CriticalResourcePolicy.isStorageCritical(state) &&
            storageCriticalLatched.compareAndSet(false, true)
        ) {
            startPhysicalStorageFinalization()
        } else if (CriticalResourcePolicy.canResetStorageLatch(state)) {
            storageCriticalLatched.set(false)
        }
    }

    private fun startPhysicalStorageFinalization() {
        // Refused unless the state machine allows storage finalization. The finalization shares
        // finalizationMutex with stop finalization.
        if (!finalizationState.tryStartStorageFinalization()) return
        finalizationJob = applicationScope.launch(Dispatchers.Default) {
            finalizationMutex.withLock { finalizeForPhysicalStoragePressure() }
        }
    }

    /**
     * Stops the loops and cuts PCM without applying the fence or invalidating the session, so
     * capture can resume on the same session once cleanup frees space.
     */
    private suspend fun finalizeForPhysicalStoragePressure() {
        captureSupervisorJob?.cancel()
        captureSupervisorJob = null
        physicalStorageMonitorJob?.cancel()
        physicalStorageMonitorJob = null
        microphoneAudioCapturer.stopAcceptingPcmImmediately(session)
        var result = drainCaptureAndPersistence()
        criticalRecordingSaved.set(
            result.hadActiveConversation &&
                result.persistence.savedCount > 0 &&
                result.persistence.failedCount == 0 &&
                !result.finalizationFailed
        )
        criticalFinalizationFailed.set(result.persistence.failedCount > 0 || result.finalizationFailed)

        // Stays false if quota enforcement or the recheck throws, which forces the critical stop
        // below.
        var cleanupStorageSafe = false
        try {
            enforceStorageQuota()
            cleanupStorageSafe = CriticalResourcePolicy.canResetStorageLatch(
                storageLocationProvider.physicalStorageState()
            )
        } catch (cancelled: CancellationException) {
            throw cancelled
        } catch (exception: Throwable) {
            result = result.copy(finalizationFailed = true)
            criticalFinalizationFailed.set(true)
            Timber.e(exception, "Physical storage cleanup/recheck failed")
        }

        // A drain counts as successful only with no failed persistence and no finalization
        // failure.
        val drainSucceeded = result.persistence.failedCount == 0 && !result.finalizationFailed
        if (
            !enforceStorageQuota.blocked.value &&
            cleanupStorageSafe &&
            drainSucceeded &&
            desiredMemoryEnabled.get() &&
            !serviceDestroyed.get() &&
            finalizationState.tryBeginStorageResume()
        ) {
            conversationRecordingSessionCoordinator.start(applicationScope)
            // Rechecked after starting the coordinator because desire or state may have changed
            // meanwhile.
            if (desiredMemoryEnabled.get() && finalizationState.isStorageResuming) {
                try {
                    // A denied permission here also runs a permission stop.
                    if (hasCurrentMicrophonePermission()) {
                        microphoneAudioCapturer.start(serviceScope, session)
                    }
                } catch (cancelled: CancellationException) {
                    throw cancelled
                } catch (exception: Throwable) {
                    Timber.e(exception, "Capture restart failed after physical storage recovery")
                }
                if (
                    desiredMemoryEnabled.get() &&
                    !serviceDestroyed.get() &&
                    finalizationState.completeStorageResume()
                ) {
                    // The loops ended when their jobs were cancelled above, so they are restarted
                    // on the resumed session.
                    startCaptureSupervisor()
                    startPhysicalStorageMonitor()
                    finalizationJob = null
                    storageCriticalLatched.set(false)
                    return
                }
                // Resume did not complete; stop accepting PCM and drain any
                // capture that may have been restarted.
                microphoneAudioCapturer.stopAcceptingPcmImmediately(session)
                val restartDrain = drainCaptureAndPersistence()
                // Failures from the second drain are merged into the result used for the
                // notification and the stop choice.
                result = result.copy(
                    finalizationFailed = result.finalizationFailed ||
                        restartDrain.finalizationFailed ||
                        restartDrain.persistence.failedCount > 0
                )
            }
        }

        finalizationState.requireStopAfterStorage()
        // Unsafe storage or a failed drain gives a critical PHYSICAL_STORAGE pause that also
        // persists memory off. Otherwise only the fence is applied, leaving the stored preference
        // unchanged. The ownership from claimDeliberateStop is not used, because this coroutine
        // completes the stop itself.
        if (!cleanupStorageSafe || !drainSucceeded) {
            criticalPauseReason.compareAndSet(null, CriticalPauseReason.PHYSICAL_STORAGE)
            persistDisabledStateBeforeStop.set(true)
            claimDeliberateStop()
        } else {
            applyStopFenceOnce()
        }
        completeOwnedServiceStop(result)
    }

    /**
     * Battery is checked first. For storage, the quota is enforced and the state read again, so a
     * cleanup that frees enough space returns null and resets the storage latch.
     */
    internal suspend fun criticalReasonAfterQuotaCleanup(): CriticalPauseReason? {
        val batteryPercent = batteryLevelReader.currentPercent()
        if (CriticalResourcePolicy.isBatteryCritical(batteryPercent)) {
            batteryCriticalLatched.set(true)
            return CriticalPauseReason.LOW_BATTERY
        }
        val storageState = storageLocationProvider.physicalStorageState()
        if (!CriticalResourcePolicy.isStorageCritical(storageState)) return null
        storageCriticalLatched.set(true)
        enforceStorageQuota()
        val recoveredState = storageLocationProvider.physicalStorageState()
        if (CriticalResourcePolicy.canResetStorageLatch(recoveredState)) {
            storageCriticalLatched.set(false)
            return null
        }
        return CriticalPauseReason.PHYSICAL_STORAGE
    }

    internal suspend fun requestCriticalPause(reason: CriticalPauseReason) {
        // Keeps any earlier reason, so the first critical cause is the one reported.
        criticalPauseReason.compareAndSet(null, reason)
        persistDisabledStateBeforeStop.set(true)
        requestDeliberateStop()
    }

    private suspend fun recoverCapture() {
        recoveryMutex.withLock {
            // Re-evaluated under the lock because state may have changed while waiting for
            // recoveryMutex.
            enforceStorageQuota()
            if (enforceStorageQuota.blocked.value) {
                // Do not reacquire the microphone or accept more audio while
                // the storage quota is exhausted.
                requestDeliberateStop()
                return@withLock
            }
            if (
                !desiredMemoryEnabled.get() ||
                !isRecordingSessionActive ||
                !finalizationState.isRunning
            ) return@withLock
            if (!hasCurrentMicrophonePermission()) return@withLock
            val now = SystemClock.elapsedRealtime()
            // A capture that became healthy while waiting for the lock needs no recovery.
            if (!microphoneAudioCapturer.healthSnapshot().isHealthy(now)) {
                Timber.w("CAPTURE_HEALTH_LOST: starting capture recovery")
                conversationDebugTelemetry.onCaptureRecoveryStarted()
            } else {
                return@withLock
            }

            // attempt is zero-based for the backoff schedule, and currentAttempt is one-based for
            // telemetry and logs.
            var attempt = 0
            var previousLoggedDelay = -1L
            while (true) {
                if (!hasCurrentMicrophonePermission()) return@withLock
                val currentAttempt = attempt + 1
                conversationDebugTelemetry.onCaptureRecoveryAttempt(currentAttempt)
                val recoveryAccepted = try {
                    microphoneAudioCapturer.recover(serviceScope, session)
                } catch (cancelled: CancellationException) {
                    throw cancelled
                } catch (exception: Exception) {
                    Timber.e(
                        exception,
                        "Capture recovery failed; retaining bounded retry schedule"
                    )
                    false
                }
                if (recoveryAccepted) {
                    // A recover call that is accepted counts as success only if capture still
                    // looks healthy 1,000 ms later; otherwise the failure backoff applies.
                    delay(CAPTURE_RECOVERY_VERIFY_MS)
                    val stabilizedAt = SystemClock.elapsedRealtime()
                    val recovered = microphoneAudioCapturer.healthSnapshot()
                        .isHealthy(stabilizedAt)
                    if (recovered) {
                        conversationDebugTelemetry.onCaptureRecoverySucceeded()
                        Timber.i("CAPTURE_RECOVERY_SUCCEEDED: healthy PCM capture restored")
                        return@withLock
                    }
                }
                val delayMs = CaptureRecoveryBackoff.delayAfterFailureMs(attempt)
                // Logs only when the delay changes, so repeated equal delays do not log every
                // retry.
                if (delayMs != previousLoggedDelay) {
                    Timber.w(
                        "CAPTURE_RECOVERY_RETRY: attempt=%d, nextDelayMs=%d",
                        currentAttempt,
                        delayMs
                    )
                    previousLoggedDelay = delayMs
                }
                attempt++
                delay(delayMs)
                // The loop ends only on success, lost permission, this check, or cancellation by
                // the stop fence, since the recovery runs in serviceScope.
                if (
                    !desiredMemoryEnabled.get() ||
                    !isRecordingSessionActive ||
                    !finalizationState.isRunning
                ) {
                    conversationDebugTelemetry.onCaptureRecoveryCancelled()
                    Timber.i("CAPTURE_RECOVERY_CANCELLED: memory is no longer desired")
                    return@withLock
                }
            }
        }
    }

    private fun observeConversationRecordingState() {
        // Intentionally empty.
    }

    private fun observeVoiceActivityState() {
        // Intentionally empty.
    }

    companion object {
        /**
         * Intent actions handled by onStartCommand.
         */
        const val ACTION_START = "com.wellezo.action.START_RECORDING"
        const val ACTION_STOP = "com.wellezo.action.STOP_RECORDING"
        const val EXTRA_START_REASON = "com.wellezo.extra.START_REASON"

        /**
         * Storage is checked every 30,000 ms and capture health every 1,000 ms.
         */
        private const val PHYSICAL_STORAGE_CHECK_INTERVAL_MS = 30_000L
        private const val CAPTURE_HEALTH_CHECK_INTERVAL_MS = 1_000L

        /**
         * How long capture must stay healthy after a recover call before recovery counts as
         * successful.
         */
        private const val CAPTURE_RECOVERY_VERIFY_MS = 1_000L
    }
}
