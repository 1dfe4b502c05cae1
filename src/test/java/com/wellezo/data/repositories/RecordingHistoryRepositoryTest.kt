/*
 * Runs the recording history repository against a real Room database, with audio files written in
 * the cache folder. It covers browsing by day and month, favourites and edits, the trash and its
 * thirty-day purge, hour-folder deletion, and quota eviction. The entitlement dependency throws on
 * any call, and the audio writer accepts only delete, recording each path and removing the file,
 * so the tests see exactly which files are erased. Recordings sit at chosen hours of one fixed day
 * in the system zone.
 */
package com.wellezo.data.repositories

import com.wellezo.data.history.HistoryRefreshTelemetry
import com.wellezo.data.storage.RecordingStorage
import com.wellezo.di.DatabaseModule
import com.wellezo.domain.audio.ConversationAudioWriter
import com.wellezo.domain.history.FolderDeletionResult
import com.wellezo.domain.model.SavedConversationAudio
import com.wellezo.domain.repository.EntitlementRepository
import java.io.File
import java.lang.reflect.Proxy
import java.time.LocalDate
import java.time.YearMonth
import java.time.ZoneId
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class RecordingHistoryRepositoryTest {
    private val app = RuntimeEnvironment.getApplication()
    private val database = DatabaseModule.provideRecordingDatabase(app)
    private val deletedFiles = mutableListOf<String>()
    private val repository = RecordingHistoryRepositoryImpl(
        app,
        DatabaseModule.provideRecordingDao(database),
        unused(EntitlementRepository::class.java),
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ConversationAudioWriter::class.java)) { _, method, args ->
            check(method.name == "delete")
            // Kept so that tests can check which files were permanently erased.
            deletedFiles += args[0] as String
            File(args[0] as String).delete()
            Unit
        } as ConversationAudioWriter,
        HistoryRefreshTelemetry(),
        Dispatchers.IO,
        RecordingStorage(app),
    )
    /**
     * A fixed day, so results do not depend on when the test runs.
     */
    private val day = LocalDate.of(2026, 3, 10)

    @After
    fun close() = database.close()

    /**
     * A proxy whose every call throws with the method's name, so a test fails if the path under
     * test touches it.
     */
    private fun <T> unused(type: Class<T>): T =
        type.cast(Proxy.newProxyInstance(javaClass.classLoader, arrayOf(type)) { _, method, _ -> error("unused: ${method.name}") })

    /**
     * Epoch millis at the start of that hour in the system zone, so the recording lands in that
     * local hour of the day.
     */
    private fun at(hour: Int, date: LocalDate = day) = date.atTime(hour, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()

    /**
     * Writes a fresh file of bytes zeros and saves it as a 1,000 ms conversation, returning the
     * new row's id.
     */
    private fun save(name: String, startedAt: Long, bytes: Int = 10): Long = runBlocking {
        val file = File(app.cacheDir, name).apply { writeBytes(ByteArray(bytes)) }
        repository.saveRecording(SavedConversationAudio(file.path, startedAt, 1_000))
    }

    private fun ids(date: LocalDate = day) = runBlocking { repository.observeRecordingsByDate(date).first().map { it.id } }
    private fun trashed() = runBlocking { repository.observeTrashedRecordings().first().map { it.id } }

    @Test
    fun browsesByDayAndMonthAndKeepsFavouriteTitleAndDescription() = runBlocking {
        val late = save("b.ogg", at(14))
        val early = save("a.ogg", at(9))
        save("c.ogg", at(8, day.plusDays(2)))
        // late was saved first yet is listed second, so rows come back ordered by start time.
        assertEquals(listOf(early, late), ids())
        assertEquals(setOf(day, day.plusDays(2)), repository.observeDatesWithRecordings(YearMonth.of(2026, 3)).first())

        repository.setRecordingFavorite(early, true)
        repository.updateRecordingTitle(early, "Call")
        repository.updateRecordingDescription(early, "about rent")
        assertEquals(1, repository.getFavoriteCount())
        assertEquals(listOf(early), repository.observeAllFavoriteRecordings().first().map { it.id })
        val row = repository.observeRecordingById(early).first()!!
        assertEquals("Call" to "about rent", row.title to row.description)
    }

    @Test
    fun trashRestoresEmptiesAndPurgesAfterThirtyDays() = runBlocking {
        val a = save("a.ogg", at(9))
        val b = save("b.ogg", at(10))
        // Deleting only moves the row: it leaves the day's list and shows up in trash.
        repository.deleteRecordings(listOf(a))
        assertEquals(listOf(b), ids())
        assertEquals(listOf(a), trashed())
        repository.restoreTrashedRecordings(listOf(a))
        assertEquals(listOf(a, b), ids())

        repository.deleteRecordings(listOf(a, b))
        repository.permanentlyDeleteTrashedRecordings(listOf(a))
        assertEquals(listOf(b), trashed())
        // Only the permanent delete reached the audio writer, and only for a; b's file is not
        // erased before emptyTrash.
        assertTrue(deletedFiles.single().endsWith("a.ogg"))
        repository.emptyTrash()
        assertEquals(emptyList<Long>(), trashed())

        val c = save("c.ogg", at(11))
        repository.deleteRecordings(listOf(c))
        val now = System.currentTimeMillis()
        // 29 days after c was trashed it stays, and at 31 days it is gone, so the cutoff lies
        // between.
        assertEquals(0, repository.purgeExpiredTrash(now + 29L * 86_400_000L))
        assertEquals(listOf(c), trashed())
        assertEquals(0, repository.purgeExpiredTrash(now + 31L * 86_400_000L))
        assertEquals(emptyList<Long>(), trashed())
    }

    @Test
    fun hourFolderDeleteTrashesItsRowsAndKeepsFavourites() = runBlocking {
        val favourite = save("a.ogg", at(9))
        val plain = save("b.ogg", at(9))
        val other = save("c.ogg", at(14))
        repository.setRecordingFavorite(favourite, true)
        // Both a and b start at 9 o'clock. Deleting that hour trashes plain b, keeps the
        // favourite, and leaves 14 o'clock alone.
        assertEquals(FolderDeletionResult(deleted = 1, preservedFavorites = 1, failed = 0), repository.deleteHourFolders(day, setOf(9)))
        assertEquals(listOf(favourite, other), ids())
        assertEquals(listOf(plain), trashed())
    }

    @Test
    fun quotaEvictsOldestNonFavouriteNeverTheNewestAndCountsTrash() = runBlocking {
        val inTrash = save("t.ogg", at(7), 100)
        repository.deleteRecordings(listOf(inTrash))
        val oldest = save("a.ogg", at(8), 100)
        val favourite = save("b.ogg", at(9), 100)
        val older = save("c.ogg", at(10), 100)
        val newest = save("d.ogg", at(11), 100)
        repository.setRecordingFavorite(favourite, true)

        // Five 100-byte files, one of them trashed, make 500 bytes against a 300 quota. The 8h
        // file goes, the 9h favourite is skipped, and the 10h file goes. That leaves 300 bytes:
        // the favourite, the newest, and the trashed file, which still counts.
        val result = repository.enforceStorageQuota(300)
        assertEquals(listOf(oldest, older), result.idsToDelete)
        assertEquals(300L, result.remainingBytes)
        assertTrue(result.withinQuota)
        assertEquals(listOf(favourite, newest), ids())

        // With a quota of 0, only the favourite and the newest remain and neither may go, so
        // nothing is evicted and the quota stays exceeded.
        val full = repository.enforceStorageQuota(0)
        assertEquals(emptyList<Long>(), full.idsToDelete)
        assertFalse(full.withinQuota)
    }
}
