package com.wellezo.domain.storage

/** Local retention cap in decimal gigabytes. */
object LocalRecordingRetention {
    const val MIN_GB = 1
    const val MAX_GB = 10

    fun normalize(gb: Int): Int = gb.coerceIn(MIN_GB, MAX_GB)

    /**
     * Clamps first, then uses decimal units: 3 gives 3,000,000,000 bytes and 0 becomes 1.
     */
    fun bytes(gb: Int): Long = normalize(gb).toLong() * 1_000_000_000L
}
