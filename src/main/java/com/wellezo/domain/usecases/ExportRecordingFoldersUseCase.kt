/*
 * Checks the current entitlement before a folder export. Without the export right it returns
 * RequiresPremium and never calls the export repository. Otherwise it passes the folder list to
 * the repository, which prepares the export.
 */
package com.wellezo.domain.usecases

import com.wellezo.domain.model.RecordingExportFolder
import com.wellezo.domain.model.RecordingExportResult
import com.wellezo.domain.repository.EntitlementRepository
import com.wellezo.domain.repository.RecordingExportRepository
import javax.inject.Inject

class ExportRecordingFoldersUseCase @Inject constructor(
    private val exports: RecordingExportRepository,
    private val entitlements: EntitlementRepository,
) {
    suspend operator fun invoke(folders: List<RecordingExportFolder>): RecordingExportResult {
        if (!entitlements.current().canExport) {
            return RecordingExportResult.RequiresPremium
        }

        return exports.prepareFolderExport(folders)
    }
}
