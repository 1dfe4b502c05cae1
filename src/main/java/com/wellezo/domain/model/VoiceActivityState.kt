/*
 * Whether voice activity detection reports speech or no speech.
 */
package com.wellezo.domain.model

enum class VoiceActivityState {
    NO_SPEECH,
    SPEECH
}
