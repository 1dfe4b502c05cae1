/*
 * Formats seconds as zero-padded minutes:seconds, so 75 becomes 01:15.
 */
package com.wellezo.core.utils

object PlaybackTimeFormatter {
    fun format(seconds: Int): String {
        val m = seconds / 60
        val s = seconds % 60
        return "%02d:%02d".format(m, s)
    }
}
