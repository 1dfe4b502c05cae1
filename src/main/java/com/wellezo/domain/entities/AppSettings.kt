/*
 * User settings as one immutable value with a default for every field. AppSettings() is therefore
 * a full first-run setup: 1 GB cap, no folder chosen, normal sensitivity and speech-only
 * recording.
 */
package com.wellezo.domain.entities

import com.wellezo.domain.model.RecordingMode
import com.wellezo.domain.model.RecordingSensitivity

data class AppSettings(
    val maxStorageGb: Int = 1,
    val recordingFolderUri: String? = null,
    val recordingFolderDisplayName: String? = null,
    val recordingSensitivity: RecordingSensitivity = RecordingSensitivity.NORMAL,
    val speechEndWaitSeconds: Int = 30,
    val autoStartAfterReboot: Boolean = true,
    val stopRecordingOnLowBattery: Boolean = false,
    val useBluetoothMicrophone: Boolean = true,
    val memoryEnabled: Boolean = true,
    val recordingMode: RecordingMode = RecordingMode.SPEECH_ONLY,
)
