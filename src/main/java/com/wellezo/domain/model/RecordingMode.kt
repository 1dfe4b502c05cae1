/*
 * The recording modes, with lookups that match stored names exactly and case-sensitively.
 */
package com.wellezo.domain.model

enum class RecordingMode {
    ALL_AUDIO,
    SILENCE_TRIM,
    SPEECH_ONLY;

    companion object {
        /**
         * Returns SPEECH_ONLY when the name is null or matches no mode.
         */
        fun fromPersistedName(value: String?): RecordingMode =
            entries.firstOrNull { mode -> mode.name == value } ?: SPEECH_ONLY

        /**
         * Returns null, not a default, when the name matches no mode.
         */
        fun fromStoredRecordingName(value: String?): RecordingMode? =
            entries.firstOrNull { mode -> mode.name == value }
    }
}
