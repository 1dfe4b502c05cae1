package com.wellezo.domain.model

import java.util.Locale

/**
 * Persisted UI language. [languageTags] is the language tag string.
 * An empty string means "follow the system locale".
 */
enum class AppLanguage(val languageTags: String) {
    SYSTEM(""),
    RUSSIAN("ru"),
    ENGLISH("en");

    companion object {
        val DEFAULT: AppLanguage = SYSTEM

        /**
         * valueOf throws on unknown names, so null, empty or unrecognised values fall back to
         * DEFAULT.
         */
        fun fromPersistedName(name: String?): AppLanguage =
            runCatching { valueOf(name.orEmpty()) }.getOrDefault(DEFAULT)

        /**
         * Maps a language tag string back to an [AppLanguage]. Matches by
         * primary language subtag only so region variants (e.g. "en-US") still
         * resolve to [ENGLISH]. Unknown or empty tags fall back to [SYSTEM].
         */
        fun fromLanguageTags(tags: String?): AppLanguage {
            val primary = tags.orEmpty()
                .substringBefore(',')   // locale list may be comma-separated
                .substringBefore('-')   // "ru-RU" -> "ru", "en-US" -> "en"
                .lowercase(Locale.ROOT)
            // Example: "EN-gb,ru" becomes "en" after trimming and lowercasing, which gives
            // ENGLISH.
            return when (primary) {
                "ru" -> RUSSIAN
                "en" -> ENGLISH
                else -> SYSTEM
            }
        }
    }
}
