/*
 * Tracks a recording's finalization phase in one AtomicReference, so concurrent callers agree on
 * who finalizes. A storage pass moves RUNNING to STORAGE_FINALIZING, then to STORAGE_RESUMING,
 * then back to RUNNING, each step through a compare-and-set that fails if the phase has changed.
 * requestStop and requireStopAfterStorage move any earlier phase to STOP_FINALIZING, retrying in a
 * loop when another thread wins the race, and completeStop ends in STOPPED.
 */
package com.wellezo.data.audio

import java.util.concurrent.atomic.AtomicReference

internal class RecordingFinalizationStateMachine {

    enum class Phase {
        RUNNING,
        STORAGE_FINALIZING,
        STORAGE_RESUMING,
        STOP_FINALIZING,
        STOPPED
    }

    enum class StopOwnership {
        START_FINALIZATION,
        JOIN_FINALIZATION,
        ALREADY_COMPLETE
    }

    private val phase = AtomicReference(Phase.RUNNING)

    val isRunning: Boolean
        get() = phase.get() == Phase.RUNNING

    val isStorageResuming: Boolean
        get() = phase.get() == Phase.STORAGE_RESUMING

    internal fun phaseForTest(): Phase = phase.get()

    // Only a stop that moves RUNNING to STOP_FINALIZING owns the finalization; others join it.
    fun requestStop(): StopOwnership {
        while (true) {
            when (val current = phase.get()) {
                Phase.RUNNING -> {
                    // A failed compare-and-set means another thread changed the phase, so the loop
                    // rereads it instead of returning.
                    if (phase.compareAndSet(current, Phase.STOP_FINALIZING)) {
                        return StopOwnership.START_FINALIZATION
                    }
                }
                Phase.STOP_FINALIZING -> return StopOwnership.JOIN_FINALIZATION
                Phase.STORAGE_FINALIZING,
                Phase.STORAGE_RESUMING -> {
                    // A stop takes over a storage pass and only joins it; the storage pass's next
                    // compare-and-set then fails because the phase is no longer a storage phase.
                    if (phase.compareAndSet(current, Phase.STOP_FINALIZING)) {
                        return StopOwnership.JOIN_FINALIZATION
                    }
                }
                Phase.STOPPED -> return StopOwnership.ALREADY_COMPLETE
            }
        }
    }

    /**
     * Succeeds only from RUNNING, so a second storage pass or one during a stop gets false.
     */
    fun tryStartStorageFinalization(): Boolean {
        return phase.compareAndSet(Phase.RUNNING, Phase.STORAGE_FINALIZING)
    }

    fun tryBeginStorageResume(): Boolean {
        return phase.compareAndSet(Phase.STORAGE_FINALIZING, Phase.STORAGE_RESUMING)
    }

    /**
     * Returns false if a stop took over during the resume, so the caller must not assume recording
     * is running again.
     */
    fun completeStorageResume(): Boolean {
        return phase.compareAndSet(Phase.STORAGE_RESUMING, Phase.RUNNING)
    }

    fun requireStopAfterStorage() {
        while (true) {
            when (val current = phase.get()) {
                Phase.RUNNING,
                Phase.STORAGE_FINALIZING,
                Phase.STORAGE_RESUMING -> {
                    if (phase.compareAndSet(current, Phase.STOP_FINALIZING)) {
                        return
                    }
                }
                Phase.STOP_FINALIZING,
                Phase.STOPPED -> return
            }
        }
    }

    fun completeStop() {
        // Sets the phase without a check, so it moves to STOPPED from any phase.
        phase.set(Phase.STOPPED)
    }
}
