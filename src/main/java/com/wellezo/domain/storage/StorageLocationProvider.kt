/*
 * Declares the recording output lifecycle: prepare may return null; a prepared output then goes to
 * finalize, which yields a string, or to discard.
 */
package com.wellezo.domain.storage

import com.wellezo.domain.safety.PhysicalStorageState

/**
 * Prepares and finalizes recording outputs.
 */
interface StorageLocationProvider {
    suspend fun prepareRecordingOutput(fileName: String): PreparedRecordingOutput?
    suspend fun finalizeRecordingOutput(output: PreparedRecordingOutput): String
    suspend fun discardRecordingOutput(output: PreparedRecordingOutput)
    suspend fun deleteRecordingFile(filePath: String)
    suspend fun physicalStorageState(): PhysicalStorageState
}
