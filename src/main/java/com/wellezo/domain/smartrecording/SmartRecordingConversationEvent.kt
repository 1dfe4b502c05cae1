/*
 * Sealed set of conversation boundary events, so an exhaustive when over it needs only the started
 * and ended cases.
 */
package com.wellezo.domain.smartrecording

sealed interface SmartRecordingConversationEvent {
    data object ConversationStarted : SmartRecordingConversationEvent
    data object ConversationEnded : SmartRecordingConversationEvent
}
