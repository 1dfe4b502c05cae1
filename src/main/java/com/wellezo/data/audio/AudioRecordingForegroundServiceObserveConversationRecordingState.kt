/*
 * Collects the conversation recording state flow and logs each emitted state at debug level,
 * suspending while collection lasts.
 */
package com.wellezo.data.audio

import timber.log.Timber

internal suspend fun AudioRecordingForegroundService.observeConversationRecordingState() {
        conversationRecordingRepository.conversationRecordingState.collect { state ->
            Timber.d("Conversation recording state: %s", state)
        }
    }
