/*
 * The three recording sensitivity levels, ordered from VOICE_ONLY to MAXIMUM.
 */
package com.wellezo.domain.model

enum class RecordingSensitivity {
    VOICE_ONLY,
    NORMAL,
    MAXIMUM
}
