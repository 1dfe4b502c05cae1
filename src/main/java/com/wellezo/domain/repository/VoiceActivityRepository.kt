/*
 * Holds the current voice activity state as a StateFlow, which callers set directly or reset.
 */
package com.wellezo.domain.repository

import com.wellezo.domain.model.VoiceActivityState
import kotlinx.coroutines.flow.StateFlow

interface VoiceActivityRepository {
    val voiceActivityState: StateFlow<VoiceActivityState>

    fun setVoiceActivityState(state: VoiceActivityState)

    fun reset()
}
