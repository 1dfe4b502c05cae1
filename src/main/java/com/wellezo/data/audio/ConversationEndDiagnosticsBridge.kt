/*
 * Static entry points for conversation-end diagnostics that describe each call as a method name
 * with its arguments and parameter types.
 */
package com.wellezo.data.audio

import com.wellezo.domain.smartrecording.SmartRecordingConversationStep

/**
 * Bridge for conversation-end diagnostics; calls are currently no-ops.
 */
object ConversationEndDiagnosticsBridge {

    private const val IMPLEMENTATION = "com.wellezo.debug.ConversationEndDiagnostics"

    fun onStep(step: SmartRecordingConversationStep) {
    }

    /**
     * The Long is boxed into the argument array, while its type is given as the primitive long
     * class, so the pair describes a method taking long.
     */
    fun onSpeechEndWaitConfigured(configuredSpeechEndWaitMs: Long) {
        invoke(
            "onSpeechEndWaitConfigured",
            arrayOf(configuredSpeechEndWaitMs),
            arrayOf(Long::class.javaPrimitiveType!!),
        )
    }

    private fun invoke(method: String, args: Array<Any>, parameterTypes: Array<Class<*>>) {
    }
}
