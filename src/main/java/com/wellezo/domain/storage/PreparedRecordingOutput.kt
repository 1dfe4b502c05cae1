/*
 * Describes where a recording is written; every variant exposes writeFile, and Saf adds a required
 * destination URI.
 */
package com.wellezo.domain.storage

import java.io.File

sealed class PreparedRecordingOutput {
    abstract val writeFile: File

    data class Internal(
        override val writeFile: File,
        val displayName: String = "Recording",
        val treeUri: String? = null,
    ) : PreparedRecordingOutput()

    data class Saf(
        override val writeFile: File,
        val destinationUri: String,
    ) : PreparedRecordingOutput()
}
