/*
 * Two-state recording flag: IDLE or RECORDING, with nothing in between.
 */
package com.wellezo.domain.model

enum class ConversationRecordingState {
    IDLE,
    RECORDING,
}
