/*
 * Bulk counterpart of the single export: the same entitlement gate, then the whole list goes to
 * the repository in one call.
 */
package com.wellezo.domain.usecases

import com.wellezo.domain.model.RecordingExportItem
import com.wellezo.domain.model.RecordingExportResult
import com.wellezo.domain.repository.EntitlementRepository
import com.wellezo.domain.repository.RecordingExportRepository
import javax.inject.Inject

class ExportSelectedRecordingsUseCase @Inject constructor(
    private val recordingExportRepository: RecordingExportRepository,
    private val entitlementRepository: EntitlementRepository
) {
    suspend operator fun invoke(
        recordings: List<RecordingExportItem>
    ): RecordingExportResult {
        // Without canExport, RequiresPremium is returned for any list, including an empty one,
        // before the repository sees it.
        if (!entitlementRepository.current().canExport) {
            return RecordingExportResult.RequiresPremium
        }
        return recordingExportRepository.prepareBulkRecordingsExport(recordings)
    }
}
