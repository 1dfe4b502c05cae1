/*
 * Formats a time as zero-padded 24-hour hours and minutes, so 9:05 PM becomes 21:05.
 */
package com.wellezo.core.utils

import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.util.Locale

object TimeFormatter {
    fun format(time: LocalTime): String = time.format(DateTimeFormatter.ofPattern("HH:mm", Locale.getDefault()))
}
