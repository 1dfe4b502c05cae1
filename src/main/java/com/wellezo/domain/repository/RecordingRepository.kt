/*
 * Starts and stops recording and exposes whether recording is active as a Flow; the start reason
 * defaults to USER.
 */
package com.wellezo.domain.repository

import com.wellezo.domain.audio.RecordingStartReason
import kotlinx.coroutines.flow.Flow

interface RecordingRepository {
    suspend fun startRecording(reason: RecordingStartReason = RecordingStartReason.USER)
    suspend fun stopRecording()
    val isRecordingActive: Flow<Boolean>
}
