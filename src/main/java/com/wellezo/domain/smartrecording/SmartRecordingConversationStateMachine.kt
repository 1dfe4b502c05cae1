/*
 * Turns a per-frame stream of raw and confirmed VAD flags into conversation start and end events.
 * Each onVadFrame call updates the confirmed-speech run counter and applies the rule for the
 * current phase. It then checks the silence timeout and the trailing deadline, and returns a
 * SmartRecordingConversationStep snapshot. Timestamps come from the caller, and the elapsed values
 * turn negative if they go backward. The setters may be called between frames. Ending a
 * conversation, whether by deadline or by finishConversationIfActive, resets all per-conversation
 * state.
 */
package com.wellezo.domain.smartrecording

/**
 * Conversation segment state machine driven by the VAD front end's confirmation results.
 */
class SmartRecordingConversationStateMachine(
    private val frameDurationMs: Int = VadFrameTiming.FRAME_DURATION_MS,
) {
    enum class Phase {
        LISTENING,
        RECORDING,
        TRAILING_SILENCE,
    }

    enum class ConfirmedSpeechResetReason {
        START,
        REENTER,
        CONFIRMED_RUN,
    }

    /**
     * This is the ceiling of 50 ms over 20 ms frames, so 3 consecutive confirmed frames start or
     * resume a segment until a profile replaces the value.
     */
    private var speechConfirmationFrames = VadFrameTiming.speechConfirmationFrames
    private var silenceConfirmationMs = VadFrameTiming.SILENCE_CONFIRMATION_MS.toLong()

    private var phase = Phase.LISTENING
    private var consecutiveConfirmedSpeechFrames = 0
    /**
     * Holds the Long.MIN_VALUE sentinel until the first confirmed run of a conversation. It is
     * refreshed while recording and cleared only by reset.
     */
    private var lastConfirmedSpeechElapsedMs = NO_SPEECH
    private var configuredSpeechEndWaitMs = DEFAULT_SPEECH_END_WAIT_SECONDS * 1000L
    /**
     * Counts frames that are raw speech but not confirmed during TRAILING_SILENCE. It is zeroed
     * only at conversation start and on reset, so it accumulates across repeated trailing episodes
     * of one conversation.
     */
    private var waitingRawVadBlipCount = 0
    private var trailingStartedElapsedMs = NO_SPEECH
    private var trailingDeadlineElapsedMs = NO_DEADLINE

    val currentPhase: Phase
        get() = phase

    val speechEndWaitMs: Long
        get() = configuredSpeechEndWaitMs

    val rawWaitingBlipCount: Int
        get() = waitingRawVadBlipCount

    fun setSpeechEndWaitSeconds(seconds: Int) {
        // Values below 1 become 1 second. If trailing is in progress, the deadline moves as well:
        // trailing that began at 10 000 ms with 5 seconds gives 15 000 ms, and a deadline that has
        // already passed ends the conversation on the next frame.
        configuredSpeechEndWaitMs = seconds.coerceAtLeast(1) * 1000L
        if (trailingStartedElapsedMs != NO_SPEECH) {
            trailingDeadlineElapsedMs = trailingStartedElapsedMs + configuredSpeechEndWaitMs
        }
    }

    fun setVadSensitivityProfile(profile: VadSensitivityProfile) {
        // The run counter is not touched, so the new threshold applies from the next frame.
        speechConfirmationFrames = profile.speechConfirmationFrameCount(frameDurationMs)
        silenceConfirmationMs = profile.silenceConfirmationMs.toLong()
    }

    fun reset() {
        phase = Phase.LISTENING
        consecutiveConfirmedSpeechFrames = 0
        lastConfirmedSpeechElapsedMs = NO_SPEECH
        waitingRawVadBlipCount = 0
        clearTrailingDeadline()
    }

    /**
     * Returns ConversationEnded only from RECORDING or TRAILING_SILENCE, but resets the state in
     * every phase.
     */
    fun finishConversationIfActive(): SmartRecordingConversationEvent? {
        val event = if (phase != Phase.LISTENING) {
            SmartRecordingConversationEvent.ConversationEnded
        } else {
            null
        }
        reset()
        return event
    }

    fun elapsedSinceLastConfirmedSpeechMs(nowElapsedMs: Long): Long? {
        if (lastConfirmedSpeechElapsedMs == NO_SPEECH) return null
        return nowElapsedMs - lastConfirmedSpeechElapsedMs
    }

    fun diagnosticSnapshot(nowElapsedMs: Long): ConversationStateMachineDiagnostics {
        val elapsedSinceSpeech = elapsedSinceLastConfirmedSpeechMs(nowElapsedMs)
        val isSpeaking = lastConfirmedSpeechElapsedMs != NO_SPEECH
        val hasDeadline = trailingDeadlineElapsedMs != NO_DEADLINE
        val remainingSpeechEndWaitMs = if (hasDeadline) {
            (trailingDeadlineElapsedMs - nowElapsedMs).coerceAtLeast(0L)
        } else {
            null
        }
        // Reports the run length only once it meets the threshold: 5 frames of 20 ms with a
        // threshold of 3 give 100 ms, while 2 frames give 0.
        val recordingAccumulatedSpeechMs = if (consecutiveConfirmedSpeechFrames >= speechConfirmationFrames) {
            consecutiveConfirmedSpeechFrames.toLong() * frameDurationMs
        } else {
            0L
        }
        // True when the deadline has passed but no frame has yet processed it to end the
        // conversation.
        val atSpeechEndThreshold = phase == Phase.TRAILING_SILENCE && hasDeadline &&
            nowElapsedMs >= trailingDeadlineElapsedMs
        return ConversationStateMachineDiagnostics(
            phase = phase,
            lastConfirmedSpeechElapsedMs = lastConfirmedSpeechElapsedMs.takeIf { isSpeaking },
            elapsedSinceLastConfirmedSpeechMs = elapsedSinceSpeech,
            configuredSpeechEndWaitMs = configuredSpeechEndWaitMs,
            consecutiveConfirmedSpeechMs = recordingAccumulatedSpeechMs,
            automaticTimeoutCondition = atSpeechEndThreshold,
            trailingStartedElapsedMs = trailingStartedElapsedMs.takeIf { trailingStartedElapsedMs != NO_SPEECH },
            trailingDeadlineElapsedMs = trailingDeadlineElapsedMs.takeIf { trailingDeadlineElapsedMs != NO_DEADLINE },
            msUntilHardDeadline = remainingSpeechEndWaitMs,
        )
    }

    fun onVadFrame(
        rawSpeech: Boolean,
        confirmedSpeech: Boolean,
        nowElapsedMs: Long,
    ): SmartRecordingConversationStep {
        // Any unconfirmed frame zeroes the run, so the threshold must be met by that many
        // confirmed frames in a row.
        consecutiveConfirmedSpeechFrames = if (confirmedSpeech) {
            consecutiveConfirmedSpeechFrames + 1
        } else {
            0
        }
        val hasConfirmedSpeechRun = confirmedSpeech &&
            consecutiveConfirmedSpeechFrames >= speechConfirmationFrames
        // The equality makes this true on only one frame of each run.
        val justReachedSpeechRun = confirmedSpeech &&
            consecutiveConfirmedSpeechFrames == speechConfirmationFrames
        var event: SmartRecordingConversationEvent? = null
        var enteredTrailing = false
        var confirmedSpeechResetReason: ConfirmedSpeechResetReason? = null

        when (phase) {
            Phase.LISTENING -> {
                if (hasConfirmedSpeechRun) {
                    phase = Phase.RECORDING
                    lastConfirmedSpeechElapsedMs = nowElapsedMs
                    waitingRawVadBlipCount = 0
                    event = SmartRecordingConversationEvent.ConversationStarted
                    confirmedSpeechResetReason = ConfirmedSpeechResetReason.START
                }
            }

            Phase.RECORDING -> {
                if (confirmedSpeech && hasConfirmedSpeechRun) {
                    // Each frame of a sustained run refreshes the timestamp, so the silence timer
                    // counts from the last such frame.
                    lastConfirmedSpeechElapsedMs = nowElapsedMs
                    if (justReachedSpeechRun) {
                        // The reset reason is reported only on the frame where continuous confirmed speech just reaches the threshold.
                        confirmedSpeechResetReason = ConfirmedSpeechResetReason.CONFIRMED_RUN
                    }
                }
            }

            Phase.TRAILING_SILENCE -> {
                // Resuming needs a fresh full run. The deadline is dropped, but the blip count is
                // kept.
                if (hasConfirmedSpeechRun) {
                    phase = Phase.RECORDING
                    clearTrailingDeadline()
                    lastConfirmedSpeechElapsedMs = nowElapsedMs
                    confirmedSpeechResetReason = ConfirmedSpeechResetReason.REENTER
                }
            }
        }

        val lastSpeech = lastConfirmedSpeechElapsedMs
        // Runs after the phase branch, so a frame without speech can move the segment to trailing.
        // With 300 ms of silence confirmation and the last speech at 1 000 ms, the frame at 1 300
        // ms enters trailing.
        if (
            phase == Phase.RECORDING &&
            lastSpeech != NO_SPEECH &&
            nowElapsedMs - lastSpeech >= silenceConfirmationMs
        ) {
            phase = Phase.TRAILING_SILENCE
            enteredTrailing = true
            startTrailingDeadline(nowElapsedMs)
        }

        // Counted after the transition check, so the frame that enters trailing can already count
        // as a blip.
        if (phase == Phase.TRAILING_SILENCE && rawSpeech && !confirmedSpeech) {
            waitingRawVadBlipCount += 1
        }

        val elapsedSinceSpeech = elapsedSinceLastConfirmedSpeechMs(nowElapsedMs)
        val waitLimit = configuredSpeechEndWaitMs
        val blipCount = waitingRawVadBlipCount
        // The deadline is at least 1 000 ms after it is set, so a conversation cannot end on the
        // same frame that entered trailing.
        val shouldEndConversation = event == null &&
            phase == Phase.TRAILING_SILENCE &&
            trailingDeadlineElapsedMs != NO_DEADLINE &&
            nowElapsedMs >= trailingDeadlineElapsedMs

        if (shouldEndConversation) {
            event = SmartRecordingConversationEvent.ConversationEnded
        }

        // On ending, note the time since the last confirmed speech before reset() clears the state.
        val speechEndElapsed = if (shouldEndConversation) {
            nowElapsedMs - lastConfirmedSpeechElapsedMs
        } else {
            elapsedSinceSpeech
        }

        // After this reset the returned step reports phase LISTENING, while the wait limit and
        // blip count were captured before it.
        if (event == SmartRecordingConversationEvent.ConversationEnded) {
            reset()
        }

        return SmartRecordingConversationStep(
            event = event,
            phase = phase,
            isPcmConfirmedSpeech = confirmedSpeech && phase == Phase.RECORDING,
            confirmedSpeechResetReason = confirmedSpeechResetReason,
            enteredTrailing = enteredTrailing,
            elapsedSinceLastConfirmedSpeechMs = speechEndElapsed,
            configuredSpeechEndWaitMs = waitLimit,
            waitingRawVadBlipCount = blipCount,
        )
    }

    private fun startTrailingDeadline(nowElapsedMs: Long) {
        trailingStartedElapsedMs = nowElapsedMs
        trailingDeadlineElapsedMs = nowElapsedMs + configuredSpeechEndWaitMs
    }

    private fun clearTrailingDeadline() {
        trailingStartedElapsedMs = NO_SPEECH
        trailingDeadlineElapsedMs = NO_DEADLINE
    }

    private fun VadSensitivityProfile.speechConfirmationFrameCount(frameDurationMs: Int): Int {
        // Ceiling division, which requires a positive frameDurationMs. At 20 ms, 160 ms gives 8
        // frames and 220 ms gives 11.
        return (speechConfirmationMs + frameDurationMs - 1) / frameDurationMs
    }

    private companion object {
        const val DEFAULT_SPEECH_END_WAIT_SECONDS = 30
        /**
         * Both sentinels share Long.MIN_VALUE, and trailingStartedElapsedMs uses NO_SPEECH as its
         * empty value.
         */
        const val NO_SPEECH = Long.MIN_VALUE
        const val NO_DEADLINE = Long.MIN_VALUE
    }
}
