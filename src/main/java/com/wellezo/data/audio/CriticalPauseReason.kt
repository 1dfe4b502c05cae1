/*
 * Defines a closed set of three pause reasons that when expressions can match exhaustively.
 */
package com.wellezo.data.audio

enum class CriticalPauseReason {
    LOW_BATTERY,
    PHYSICAL_STORAGE,
    PERSISTENCE_FAILED
}
