/*
 * Stores the chosen folder URI through the settings repository, passing the string unchanged with
 * no validation here.
 */
package com.wellezo.domain.usecases

import com.wellezo.domain.repository.SettingsRepository
import javax.inject.Inject

class SelectRecordingFolderUseCase @Inject constructor(
    private val settingsRepository: SettingsRepository
) {
    suspend operator fun invoke(folderUri: String) {
        settingsRepository.updateRecordingFolder(folderUri)
    }
}
