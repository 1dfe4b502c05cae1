package com.wellezo.data.storage

import java.io.InputStream

/** Where RecordingMigrationEngine reads a legacy recording from, and removes it once published. */
interface MigrationSource {
    fun open(path: String): InputStream

    /** Null when the size can't be known; a copy then runs without the space check up front. */
    fun length(path: String): Long?

    fun delete(path: String)

    /** True only when the source is confirmed gone. */
    fun absent(path: String): Boolean
}
