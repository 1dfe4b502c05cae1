/*
 * Parses a persisted theme name; null, empty or unmatched names fall back to SYSTEM.
 */
package com.wellezo.domain.model

enum class AppTheme {
    SYSTEM,
    LIGHT,
    DARK;

    companion object {
        fun fromPersistedName(name: String?): AppTheme =
            runCatching { valueOf(name.orEmpty()) }.getOrDefault(SYSTEM)
    }
}
