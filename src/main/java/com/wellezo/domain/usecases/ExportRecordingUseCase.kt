/*
 * Checks export entitlement, then asks the export repository to prepare one recording and returns
 * its result.
 */
package com.wellezo.domain.usecases

import com.wellezo.domain.model.RecordingExportResult
import com.wellezo.domain.repository.EntitlementRepository
import com.wellezo.domain.repository.RecordingExportRepository
import javax.inject.Inject

class ExportRecordingUseCase @Inject constructor(
    private val recordingExportRepository: RecordingExportRepository,
    private val entitlementRepository: EntitlementRepository
) {
    suspend operator fun invoke(filePath: String, displayName: String): RecordingExportResult {
        // Entitlement is read fresh on each call, so a denied user gets RequiresPremium and the
        // repository is never asked to prepare anything.
        if (!entitlementRepository.current().canExport) {
            return RecordingExportResult.RequiresPremium
        }
        return recordingExportRepository.prepareSingleRecordingExport(
            filePath = filePath,
            displayName = displayName
        )
    }
}
