/*
 * Holds a point-in-time copy of the validator's counters and buffer sizes, taken under its lock.
 */
package com.wellezo.data.audio.neural

internal data class NeuralCandidateSnapshot(
    val inferenceCalls: Long,
    val candidates: Long,
    val positiveWindows: Long,
    val candidateActive: Boolean,
    val unavailable: Boolean,
    val historyFrames: Int,
    val pendingFrames: Int,
    val pendingSamples: Int,
)
