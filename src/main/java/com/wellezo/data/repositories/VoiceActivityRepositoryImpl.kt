/*
 * Keeps the current voice activity state in memory as a state flow that starts at no speech and
 * can be reset to it. Writers set the state, and readers observe only the read-only view.
 */
package com.wellezo.data.repositories

import com.wellezo.domain.model.VoiceActivityState
import com.wellezo.domain.repository.VoiceActivityRepository

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * In-memory source of real-time voice-activity info.
 *
 * Not persisted.
 */
@Singleton
class VoiceActivityRepositoryImpl @Inject constructor() : VoiceActivityRepository {

    private val _voiceActivityState = MutableStateFlow(VoiceActivityState.NO_SPEECH)
    override val voiceActivityState: StateFlow<VoiceActivityState> = _voiceActivityState.asStateFlow()

    override fun setVoiceActivityState(state: VoiceActivityState) {
        // Only write when the state actually changes.
        if (_voiceActivityState.value != state) {
            _voiceActivityState.value = state
        }
    }

    /**
     * Unlike setVoiceActivityState, this writes without checking first. A state flow ignores a
     * value equal to its current one, so observers see no extra emission.
     */
    override fun reset() {
        _voiceActivityState.value = VoiceActivityState.NO_SPEECH
    }
}
