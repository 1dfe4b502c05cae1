/*
 * Pushes the memory setting into the service, then either checks the battery level or requests a
 * deliberate stop.
 */
package com.wellezo.data.audio

import com.wellezo.domain.entities.AppSettings

internal fun AudioRecordingForegroundService.applyDesiredMemorySettings(settings: AppSettings) {
        desiredMemoryEnabled.set(settings.memoryEnabled)
        // The battery check runs only when both the low-battery option and memory are enabled.
        if (settings.stopRecordingOnLowBattery && settings.memoryEnabled) {
            handleBatteryPercent(batteryLevelReader.currentPercent())
        }
        if (!settings.memoryEnabled) {
            requestDeliberateStop()
        }
    }
