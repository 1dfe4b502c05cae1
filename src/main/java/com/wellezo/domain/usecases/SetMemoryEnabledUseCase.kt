/*
 * Writes the memory-enabled flag through the settings repository; the use case adds no check or
 * state of its own.
 */
package com.wellezo.domain.usecases

import com.wellezo.domain.repository.SettingsRepository
import javax.inject.Inject

class SetMemoryEnabledUseCase @Inject constructor(
    private val settingsRepository: SettingsRepository
) {
    suspend operator fun invoke(isEnabled: Boolean) {
        settingsRepository.updateMemoryEnabled(isEnabled)
    }
}
