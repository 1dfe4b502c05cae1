package com.wellezo.core.utils

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalConfiguration

import java.time.LocalDate
import java.time.format.DateTimeFormatter

object DateFormatter {
    @Composable
    fun format(date: LocalDate): String {
        // Reading LocalConfiguration here makes callers recompose with the new format when the
        // configuration locale changes.
        val locale = LocalConfiguration.current.locales[0]
        // Day, full month name and year in the configuration's primary locale
        return date.format(DateTimeFormatter.ofPattern("d MMMM yyyy", locale))
    }
}
