/*
 * Distinguishes automatic, manual and other ways a conversation gets completed.
 */
package com.wellezo.data.audio

@Suppress("unused")
enum class ConversationCompleteOrigin {
    AUTOMATIC,
    MANUAL,
    OTHER,
}
