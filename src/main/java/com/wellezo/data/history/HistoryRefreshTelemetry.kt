/*
 * Holds one app-wide set of timestamps and counters for the history refresh path, from a
 * conversation ending through the audio write, the Room insert, the repository emission and the
 * view-model receipt to the UI state update. Each property has a private setter, so only this
 * class can change it, and the on… hooks named after those stages have empty bodies, which leaves
 * every value at its starting value. The label and duration formatters likewise return the dash
 * placeholder for any input.
 */
package com.wellezo.data.history

import android.os.SystemClock

import java.time.LocalDate

import javax.inject.Inject
import javax.inject.Singleton

/**
 * History latency instrumentation placeholder.
 *
 * No runtime tracking or emissions occur; all methods are no-ops.
 */
@Singleton
class HistoryRefreshTelemetry @Inject constructor() {
    /**
     * Elapsed-realtime fields start at the UNKNOWN sentinel of -1, which lies outside the range of
     * a real elapsedRealtime reading because that reading is never negative.
     */
    @Volatile
    var conversationEndedAtElapsedMs: Long = UNKNOWN
        private set
    @Volatile
    var completeActiveConversationStartedAtElapsedMs: Long = UNKNOWN
        private set
    @Volatile
    var audioFileWriteCompletedAtElapsedMs: Long = UNKNOWN
        private set
    @Volatile
    var roomInsertCompletedAtElapsedMs: Long = UNKNOWN
        private set
    @Volatile
    var historyRepositoryEmissionAtElapsedMs: Long = UNKNOWN
        private set
    @Volatile
    var historyViewModelReceivedAtElapsedMs: Long = UNKNOWN
        private set
    @Volatile
    var historyUiStateUpdatedAtElapsedMs: Long = UNKNOWN
        private set

    @Volatile
    var lastCompletedRecordingId: Long = UNKNOWN
        private set
    @Volatile
    var lastCompletedRecordingStartedAtEpochMs: Long = UNKNOWN
        private set
    @Volatile
    var lastCompletedRecordingDurationMs: Long = UNKNOWN
        private set

    /**
     * Display-side state starts as the same dash that the label functions return, and its counts
     * start at zero rather than -1.
     */
    @Volatile
    var historySelectedDate: String = "—"
        private set
    @Volatile
    var historyUiItemCount: Int = 0
        private set
    @Volatile
    var roomCountForSelectedDate: Int = 0
        private set

    fun label(elapsedRealtimeMs: Long): String = "—"
    fun durationMs(startElapsedMs: Long, endElapsedMs: Long): String = "—"
    fun recordingIdLabel(): String = "—"
    fun recordingStartedAtLabel(): String = "—"
    fun recordingDurationLabel(): String = "—"

    private fun now(): Long = SystemClock.elapsedRealtime()

    fun onConversationEnded() {}
    fun onCompleteActiveConversationStarted() {}
    fun onAudioFileWriteCompleted() {}
    fun onRoomInsertCompleted(
        recordingId: Long,
        startedAtEpochMillis: Long,
        durationMs: Long,
    ) {}

    fun onHistoryRepositoryEmission(count: Int) {}
    fun onHistoryViewModelReceived(selectedDate: LocalDate, itemCount: Int) {}
    fun onHistoryUiStateUpdated(selectedDate: LocalDate, itemCount: Int) {}

    private companion object {
        const val UNKNOWN = -1L
    }
}
