/*
 * Tests the trash screen against an in-memory repository that records every call. Opening the
 * screen must purge expired trash. A restore and a permanent delete each remove their recording
 * from the list. Emptying runs only after both the Continue and Delete all confirmations. The
 * trashed list lives in a MutableStateFlow, so each removal reaches the screen through
 * observeTrashedRecordings.
 */
package com.wellezo.presentation.screens.trash

import com.wellezo.domain.entities.Recording
import com.wellezo.domain.model.SavedConversationAudio
import com.wellezo.domain.repository.RecordingHistoryRepository
import com.wellezo.testing.ComposeTestSupport
import java.time.LocalDate
import java.time.YearMonth
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TrashScreenTest {
    @Test
    fun restoreDeleteForeverAndEmptyWithTwoConfirmations() {
        val repository = TrashRepository(listOf(recording(1, "Kitchen talk"), recording(2, "Call notes"), recording(3, "Walk")))
        ComposeTestSupport.setContent { TrashScreen(onBackClick = {}, viewModel = TrashViewModel(repository)) }
        // Already true right after setContent, so the purge runs when the screen or its view model
        // starts, before any click.
        assertTrue(repository.purged)

        // click takes the first matching node, so this restores the first recording, Kitchen talk
        // (id 1); Call notes then leads the list for Delete forever.
        ComposeTestSupport.click("Restore")
        assertEquals(listOf(1L), repository.restored)
        assertFalse(ComposeTestSupport.hasText("Kitchen talk"))

        ComposeTestSupport.click("Delete forever")
        // Delete confirms the dialog; only then does permanentlyDeleteTrashedRecordings receive id
        // 2.
        ComposeTestSupport.click("Delete")
        assertEquals(listOf(2L), repository.deletedForever)

        ComposeTestSupport.click("Empty trash")
        ComposeTestSupport.click("Continue")
        // After Continue the trash is not yet emptied; emptied stays false until the second
        // confirmation.
        assertFalse(repository.emptied)
        ComposeTestSupport.click("Delete all")
        assertTrue(repository.emptied)
        // The empty message shows because emptyTrash set the flow to an empty list.
        ComposeTestSupport.find("The trash is empty.")
    }

    /**
     * deletedAt is set, as for an item in the trash; only id, title and file path differ between
     * the three recordings.
     */
    private fun recording(id: Long, title: String) = Recording(
        id = id, title = title, filePath = "/r/$id.ogg", startedAtEpochMillis = 0, endedAtEpochMillis = 60_000,
        durationMs = 60_000, fileSizeBytes = 1, isFavorite = false, description = "", recordingMode = null,
        isUnassignedFromHourGroup = false, deletedAt = 1, deletionReason = null,
    )

    /** The trash part of the history repository over a list; the rest is never reached from Trash. */
    private class TrashRepository(items: List<Recording>) : RecordingHistoryRepository {
        // As a state flow, it gives the screen the current list at once and then every later
        // update.
        val trashed = MutableStateFlow(items)
        val restored = mutableListOf<Long>()
        val deletedForever = mutableListOf<Long>()
        var emptied = false
        var purged = false

        override fun observeTrashedRecordings() = trashed
        override suspend fun purgeExpiredTrash(now: Long): Int { purged = true; return 0 }
        // The ids are recorded before removal, so the test can check which recording each action
        // reached.
        override suspend fun restoreTrashedRecordings(ids: Collection<Long>) { restored += ids; remove(ids) }
        override suspend fun permanentlyDeleteTrashedRecordings(ids: Collection<Long>) { deletedForever += ids; remove(ids) }
        override suspend fun emptyTrash() { emptied = true; trashed.value = emptyList() }
        // update replaces the list atomically; ids that are not in the list are ignored.
        private fun remove(ids: Collection<Long>) = trashed.update { list -> list.filterNot { it.id in ids } }

        override fun observeDatesWithRecordings(yearMonth: YearMonth) = TODO()
        override fun observeRecordingsByDate(date: LocalDate) = TODO()
        override fun observeFavoriteRecordingsByDate(date: LocalDate) = TODO()
        override fun observeAllFavoriteRecordings() = TODO()
        override fun observeRecordingById(id: Long) = TODO()
        override suspend fun getFavoriteCount() = TODO()
        override suspend fun getUsedStorageBytes() = TODO()
        override suspend fun getSmartQuotaUsedBytes() = TODO()
        override suspend fun saveRecording(savedConversation: SavedConversationAudio) = TODO()
        override suspend fun updateRecordingTitle(id: Long, title: String) = TODO()
        override suspend fun updateRecordingDescription(id: Long, description: String) = TODO()
        override suspend fun deleteRecordings(ids: Collection<Long>) = TODO()
        override suspend fun enforceStorageQuota(maxBytes: Long) = TODO()
        override suspend fun enforceTrialSmartStorageQuota(maxBytes: Long) = TODO()
        override suspend fun setRecordingFavorite(id: Long, isFavorite: Boolean) = TODO()
    }
}
