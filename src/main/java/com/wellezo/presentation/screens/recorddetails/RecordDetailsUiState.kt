/*
 * Immutable state for the record details screen: the loaded record, waveform samples and a trim
 * selection in milliseconds, progress and error of creating an edited copy, snackbar and dialog
 * flags, and text drafts, plus a lookup of the ids before and after a record in an ordered list.
 */
package com.wellezo.presentation.screens.recorddetails

data class RecordDetailsUiState(
    val record: RecordDetailsUiModel? = null,
    val isEditing: Boolean = false,
    val waveform: List<Float> = emptyList(),
    val waveformDurationMs: Long = 0L,
    val selectionStartMs: Long = 0L,
    val selectionEndMs: Long = 0L,
    val isWaveformLoading: Boolean = false,
    val isCreatingEditedRecording: Boolean = false,
    val editError: String? = null,
    val showCreatedRecordingSnackbar: Boolean = false,
    val showFavoriteSavedSnackbar: Boolean = false,
    val isRenameDialogVisible: Boolean = false,
    val isDescriptionDialogVisible: Boolean = false,
    val isFavoriteLimitDialogVisible: Boolean = false,
    val isDeleteDialogVisible: Boolean = false,
    val renameDraft: String = "",
    val descriptionDraft: String = ""
)

internal fun recordDetailsNeighbors(
    sourceRecordIds: List<String>,
    currentRecordId: String
): RecordDetailsNeighbors {
    /**
     * With duplicate ids, indexOf takes the first match.
     */
    val currentIndex = sourceRecordIds.indexOf(currentRecordId)
    /**
     * An id missing from the list gets no neighbors, so index -1 is never used as a position.
     */
    if (currentIndex < 0) {
        return RecordDetailsNeighbors(
            previousRecordId = null,
            nextRecordId = null
        )
    }
    /**
     * getOrNull gives null past either end, e.g. in ["a","b","c"], "a" yields previous null and
     * next "b".
     */
    return RecordDetailsNeighbors(
        previousRecordId = sourceRecordIds.getOrNull(currentIndex - 1),
        nextRecordId = sourceRecordIds.getOrNull(currentIndex + 1)
    )
}
