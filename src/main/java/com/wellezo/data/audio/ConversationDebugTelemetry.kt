/*
 * Keeps conversation-timeout debug state in one injected singleton. Two deques of millisecond
 * timestamps can be trimmed to a sliding window by prune. @Volatile properties with private
 * setters publish counters, flags and last-reason strings that any thread can read but only this
 * class can write. The window queries return fixed values.
 */
package com.wellezo.data.audio

import com.wellezo.domain.audio.RecordingStartReason
import com.wellezo.domain.model.RecordingSensitivity
import com.wellezo.domain.smartrecording.SmartRecordingConversationStep
import com.wellezo.domain.time.MonotonicClock
import java.util.ArrayDeque
import javax.inject.Inject
import javax.inject.Singleton
import timber.log.Timber

/**
 * In-memory state for conversation timeout debugging.
 * The event hooks are currently no-ops, so the exposed values keep their defaults.
 */
@Singleton
class ConversationDebugTelemetry @Inject constructor(
    private val monotonicClock: MonotonicClock,
) {
    private val lock = Any()

    /**
     * Millisecond timestamps kept oldest first, in ascending order; prune relies on that order to
     * stop at the first entry still inside the window.
     */
    private val pcmFrameTimesMs: ArrayDeque<Long> = ArrayDeque()
    private val rawSpeechBlipTimesMs: ArrayDeque<Long> = ArrayDeque()

    private var timeoutConditionLatched = false

    @Volatile
    var automaticCompleteCount: Int = 0
        private set

    @Volatile
    var manualCompleteCount: Int = 0
        private set

    @Volatile
    var conversationEndedCount: Int = 0
        private set

    @Volatile
    var recoveryAttemptCount: Int = 0
        private set

    @Volatile
    var recoveryActive: Boolean = false
        private set

    @Volatile
    var bootReceiverInvocationCount: Int = 0
        private set

    /**
     * The dash is the placeholder shown until a reason is recorded.
     */
    @Volatile
    var lastAutoFinalizationReason: String = "—"
        private set

    @Volatile
    var lastTimerResetReason: String = "—"
        private set

    @Volatile
    var lastServiceStartReason: String = "—"
        private set

    @Volatile
    var lastRawWebRtcSpeech: Boolean = false
        private set

    @Volatile
    var lastConfirmedSpeech: Boolean = false
        private set

    @Volatile
    var vadMode: RecordingSensitivity = RecordingSensitivity.NORMAL
        private set

    @Volatile
    var lastStartFailureReason: String = "—"
        private set

    /**
     * Drops timestamps from the front while they are more than windowMs older than now. For
     * example, with now 20000 and window 5000, it drops 14000 (age 6000) but keeps 15000 (age
     * 5000), so the boundary is inclusive. An empty deque ends the loop at once.
     */
    private fun prune(times: ArrayDeque<Long>, now: Long, windowMs: Long) {
        while (times.isNotEmpty() && now - times.first() > windowMs) {
            times.removeFirst()
        }
    }

    /**
     * Logs at debug level under TAG, spreading args so they act as format arguments for message.
     */
    private fun log(message: String, vararg args: Any?) {
        Timber.tag(TAG).d(message, *args)
    }

    fun rawWebRtcBlipsLast15Sec(): Int = 0

    fun pcmFramesLast5Sec(): Int = 0

    fun lastPcmAgeMs(): String = "—"

    fun onVadFrame(rawWebRtcSpeech: Boolean, confirmedSpeech: Boolean) {}

    fun setVadMode(mode: RecordingSensitivity) {}

    fun onCaptureRecoveryAttempt(attemptCount: Int) {}

    fun onCaptureRecoveryStarted() {}

    fun onCaptureRecoverySucceeded() {}

    fun onCaptureRecoveryCancelled() {}

    fun onCompleteActiveConversation(
        origin: ConversationCompleteOrigin,
        sessionWasActive: Boolean,
    ) {}

    fun onTimeoutCondition(timeoutCondition: Boolean) {}

    fun onStateMachineStep(step: SmartRecordingConversationStep) {}

    fun onRecordingStartAttempt(reason: RecordingStartReason) {}

    fun onRecordingStartFailure(reason: String) {}

    fun onBootReceiverInvoked() {}

    private companion object {
        const val TAG = "EternalConversationDebug"
        /**
         * Window lengths in milliseconds for the five-second PCM frame count and the
         * fifteen-second speech-blip count.
         */
        const val PCM_WINDOW_MS = 5_000L
        const val BLIP_WINDOW_MS = 15_000L
    }
}
