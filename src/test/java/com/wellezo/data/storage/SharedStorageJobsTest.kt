/*
 * Runs data-layer jobs through the app's own dependency graph under Robolectric. Each test saves a
 * sine tone through the conversation repository, reads the rows back oldest-first from the DAO,
 * and then checks one job: favourites, quota eviction, moving private files into MediaStore, or
 * export into a folder picked through a documents provider. The save, rows and bytes helpers all
 * go through the same graph, so they see one database and one content resolver. Saves are an hour
 * apart, so oldest-first order matches call order, and the destructuring of rows() relies on that.
 */
package com.wellezo.data.storage

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.content.ComponentName
import android.content.ContentValues
import android.content.IntentFilter
import android.content.pm.ProviderInfo
import android.database.Cursor
import android.database.MatrixCursor
import android.media.MediaFormat
import android.net.Uri
import android.os.CancellationSignal
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.provider.DocumentsContract
import android.provider.DocumentsContract.Document
import android.provider.DocumentsProvider
import android.provider.MediaStore
import com.wellezo.R
import com.wellezo.data.database.RecordingDatabase
import com.wellezo.data.export.RecordingExportRepositoryImpl
import com.wellezo.data.repositories.ConversationRecordingRepositoryImpl
import com.wellezo.data.repositories.EntitlementRepositoryImpl
import com.wellezo.data.repositories.RecordingHistoryRepositoryImpl
import com.wellezo.data.repositories.SettingsRepositoryImpl
import com.wellezo.domain.model.PcmAudioSnapshot
import com.wellezo.domain.model.RecordingExportItem
import com.wellezo.domain.model.RecordingExportResult
import com.wellezo.domain.model.RecordingMode
import com.wellezo.domain.model.SavedConversationAudio
import com.wellezo.domain.model.ToggleFavoriteResult.FavoriteLimitReached
import com.wellezo.domain.model.ToggleFavoriteResult.Success
import com.wellezo.domain.premium.PremiumPaywallCoordinator
import com.wellezo.domain.usecases.EnforceStorageQuotaUseCase
import com.wellezo.domain.usecases.ExportSelectedRecordingsUseCase
import com.wellezo.domain.usecases.ToggleFavoriteUseCase
import com.wellezo.presentation.export.ExportDestinationViewModel
import com.wellezo.presentation.export.RecordingExportEvent
import com.wellezo.testing.AppGraph
import java.io.File
import kotlin.math.sin
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.util.DataSource

/** Data-layer jobs through the app's own graph, recordings saved as the recording service saves them. */
@OptIn(ExperimentalCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
class SharedStorageJobsTest {
    /**
     * JUnit creates a new instance for each test method, so this graph is built once per test, and
     * every field below is fetched from it.
     */
    private val graph = AppGraph()
    private val app = graph.app
    private val history = graph.get<RecordingHistoryRepositoryImpl>()
    private val entitlements = graph.get<EntitlementRepositoryImpl>()
    /**
     * Raw DAO access lets tests read rows and rewrite sizes or favourite flags directly, without
     * going through the repositories.
     */
    private val dao = graph.get<RecordingDatabase>("provideRecordingDatabaseProvider").recordingDao()
    /**
     * There are 48,000 samples of a sine with a period of 16π, about 50.3 samples, and an
     * amplitude of 6,000. That is well inside the Short range of ±32,767, so toShort() never
     * wraps.
     */
    private val tone = ShortArray(48_000) { (sin(it / 8.0) * 6_000).toInt().toShort() }

    /**
     * The start time grows by 3,600,000 ms for each hour step. runBlocking makes this a plain
     * function, so forEach(::save) can call it.
     */
    private fun save(hour: Int) = runBlocking {
        graph.get<ConversationRecordingRepositoryImpl>().saveConversation(PcmAudioSnapshot(tone, 16_000), 1_760_000_000_000 + hour * 3_600_000L)
    }
    private fun rows() = runBlocking { dao.getAllOrderedOldestFirst() }
    /**
     * Parses the stored path as a URI and reads all of its bytes. The !! fails the test on a null
     * stream, and opening a deleted item throws, which the eviction test relies on.
     */
    private fun bytes(uri: String) = app.contentResolver.openInputStream(Uri.parse(uri))!!.use { it.readBytes() }

    @Test
    fun favouritesStopAtTheFreeLimitOfThree() = runBlocking {
        (1..4).forEach(::save)
        // These are the ids of hours 1 to 4, in save order.
        val (a, b, c, d) = rows().map { it.id }
        val toggle = ToggleFavoriteUseCase(history, entitlements)
        // Calls with false turn a favourite on, and the fourth is refused once three are held.
        assertEquals(listOf(Success, Success, Success, FavoriteLimitReached), listOf(a, b, c, d).map { toggle(it, false) })
        // Calling with true turns a off, which frees a slot.
        assertEquals(Success, toggle(a, true))
        assertEquals(Success, toggle(d, false))
        // d took the slot a freed, so exactly three favourites remain.
        assertEquals(listOf(b, c, d), rows().filter { it.isFavorite }.map { it.id })
    }

    @Test
    fun aSaveOverTheFreeGigabyteEvictsTheOldestPlainRecording() = runBlocking {
        // The settings store outlives a test (one per process): the mode that counts to the free 45 MB is set here.
        graph.get<SettingsRepositoryImpl>().updateRecordingMode(RecordingMode.SPEECH_ONLY)
        (1..3).forEach(::save) // under the limit: the retention state is FREE, so eviction may run later
        // Oldest first: hours 1, 2 and 3.
        val (oldest, favourite, plain) = rows()
        // Two rows at 600,000,000 bytes each make 1,200,000,000 in total, above the gigabyte in
        // the test name. The middle row is a favourite, so eviction has to pass over it.
        dao.update(oldest.copy(fileSizeBytes = 600_000_000))
        dao.update(favourite.copy(fileSizeBytes = 600_000_000, isFavorite = true))
        // The fourth save pushes past the limit. The oldest plain row goes, and the favourite is
        // kept even though it is just as large.
        save(4)
        assertEquals(listOf(favourite.id, plain.id), rows().map { it.id }.take(2))
        assertEquals(3, rows().size)
        // The evicted row's file is gone too, not just its row.
        assertTrue(runCatching { bytes(oldest.filePath) }.isFailure)
        // Still over the free 45 MB of speech recordings: new ones are blocked and the user is told.
        val quota = graph.get<EnforceStorageQuotaUseCase>()
        // The favourite alone still counts 600,000,000 bytes, far above 45 MB, so the quota stays
        // blocked.
        assertTrue(quota.blocked.value)
        // Later runs while still blocked keep the notice (their protected-library cancel is not its kind).
        quota()
        quota()
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        val title = notifications.getNotification(1101)?.extras?.getCharSequence(Notification.EXTRA_TITLE)?.toString()
        assertEquals(app.getString(R.string.storage_quota_full_notification_title), title)
        // Shrinking the favourite to 1,000 bytes takes away the bulk of the total, so the next
        // quota run unblocks and the notice under 1101 is removed.
        dao.update(rows().first { it.id == favourite.id }.copy(fileSizeBytes = 1_000))
        quota()
        assertFalse(quota.blocked.value)
        assertNull(notifications.getNotification(1101))
    }

    @Test
    fun privateRecordingsMoveToSharedStorageAndUntrackedOnesComeBack() = runBlocking {
        save(1) // MediaStore item 1
        val shared = rows().single()
        // Copies the shared item's bytes into the app-private recordings directory, so the same
        // audio also exists as a private file.
        val private = File(RecordingStorage(app).directory("recordings"), "old.ogg").apply { writeBytes(bytes(shared.filePath)) }
        dao.deleteById(shared.id) // the shared file is no longer tracked
        // Robolectric's MediaStore has no scanner: the size the system fills in is set here.
        app.contentResolver.update(Uri.parse(shared.filePath), ContentValues().apply { put(MediaStore.Audio.Media.SIZE, shared.fileSizeBytes) }, null, null)
        // This private file becomes the one tracked row that the migration has to move into
        // MediaStore.
        val privateId = history.saveRecording(SavedConversationAudio(private.path, 1_700_000_000_000, 3_000))
        // Robolectric's MediaExtractor knows only the tracks registered per source: items 1 and 2 (the migrated copy).
        (1..2).forEach {
            ShadowMediaExtractor.addTrack(
                DataSource.toDataSource(app, Uri.parse("content://media/external_primary/audio/media/$it")),
                MediaFormat.createAudioFormat("audio/opus", 48_000, 1).apply { setLong(MediaFormat.KEY_DURATION, 3_000_000) }, ByteArray(1),
            )
        }
        val migration = graph.get<SharedRecordingMigration>()
        assertEquals(1, migration.migrateAll()) // the closing restore brings back the untracked one
        val migrated = rows().single { it.id == privateId }
        assertTrue(migrated.filePath.startsWith("content://media/"))
        // The migrated copy was made from the same bytes, so its content must match the original
        // item exactly.
        assertArrayEquals(bytes(shared.filePath), bytes(migrated.filePath))
        assertNull(migrated.legacySourcePath)
        assertFalse(private.exists())
        // The untracked item comes back as a row of its own, with its original MediaStore URI
        // unchanged.
        assertEquals(shared.filePath, rows().single { it.id != privateId }.filePath)
        // A second restore finds nothing left untracked, so it returns 0.
        assertEquals(0, migration.restoreHistory())
    }

    @Test
    fun selectedRecordingsAreWrittenToAChosenFolder() {
        // Two recordings are needed, so that the export takes the multi-file share path.
        save(1); save(2)
        val exports = graph.get<RecordingExportRepositoryImpl>()
        val items = rows().map { RecordingExportItem(it.filePath, "Talk ${it.id}") }
        // The cast fails the test if two items do not produce ShareMultipleReady.
        val prepared = runBlocking { ExportSelectedRecordingsUseCase(exports, entitlements)(items) } as RecordingExportResult.ShareMultipleReady
        val folder = File(app.filesDir, "picked").apply { mkdirs() }
        // DocumentsProvider refuses to attach unless the provider is exported, grants URI
        // permissions, and requires MANAGE_DOCUMENTS for both reading and writing.
        val provider = ProviderInfo().apply {
            authority = "test.documents"; exported = true; grantUriPermissions = true; packageName = app.packageName
            name = FolderDocuments::class.java.name; readPermission = Manifest.permission.MANAGE_DOCUMENTS
            writePermission = Manifest.permission.MANAGE_DOCUMENTS
        }
        Robolectric.buildContentProvider(FolderDocuments::class.java).create(provider)
        // Registering the provider and its PROVIDER_INTERFACE filter lets the package manager
        // resolve the test.documents authority.
        shadowOf(app.packageManager).addOrUpdateProvider(provider)
        shadowOf(app.packageManager).addIntentFilterForProvider(ComponentName(app, FolderDocuments::class.java), IntentFilter(DocumentsContract.PROVIDER_INTERFACE))
        val destination = ExportDestinationViewModel(exports, entitlements, graph.get<PremiumPaywallCoordinator>(), app)
        // begin turns the share event into a destination request. With two URIs it must ask for
        // several files at once.
        val request = destination.begin(RecordingExportEvent.LaunchShareMultiple(prepared.contentUris, prepared.mimeType, prepared.chooserTitle))!!
        assertTrue(request.multiple)
        // The tree URI's document id is the folder's path, which matches the id scheme of
        // FolderDocuments.
        destination.onDestinationSelected(DocumentsContract.buildTreeDocumentUri("test.documents", folder.path).toString())
        val message = CompletableDeferred<String>()
        // An Unconfined coroutine starts collecting straight away on this thread, so the first
        // message is not missed.
        CoroutineScope(Dispatchers.Unconfined).launch { message.complete(destination.messages.first()) }
        // Up to 100 rounds of 20 ms, about two seconds, idling the main looper each time so work
        // posted by the write can run.
        repeat(100) { if (!message.isCompleted) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() } } // the write runs in viewModelScope
        // getCompleted throws if no message arrived, so a timeout fails here.
        assertEquals("Export saved.", message.getCompleted())
        // Each export is named after its display name plus ".ogg", for example "Talk 7.ogg" for id
        // 7.
        items.forEach { assertArrayEquals(bytes(it.filePath), File(folder, it.displayName + ".ogg").readBytes()) }
    }

    /** A folder the system picker would hand back: a documents provider over a plain directory (document id = path). */
    class FolderDocuments : DocumentsProvider() {
        override fun onCreate() = true
        override fun queryRoots(projection: Array<out String>?): Cursor = MatrixCursor(arrayOf(DocumentsContract.Root.COLUMN_ROOT_ID))
        override fun queryDocument(documentId: String, projection: Array<out String>?): Cursor =
            MatrixCursor(arrayOf(Document.COLUMN_DOCUMENT_ID, Document.COLUMN_MIME_TYPE, Document.COLUMN_DISPLAY_NAME, Document.COLUMN_FLAGS)).apply {
                val file = File(documentId)
                // Every document claims create and delete support, and anything that is not a
                // directory is typed audio/ogg.
                addRow(arrayOf(documentId, if (file.isDirectory) Document.MIME_TYPE_DIR else "audio/ogg", file.name, Document.FLAG_DIR_SUPPORTS_CREATE or Document.FLAG_SUPPORTS_DELETE))
            }
        override fun queryChildDocuments(parentDocumentId: String, projection: Array<out String>?, sortOrder: String?): Cursor =
            MatrixCursor(arrayOf(Document.COLUMN_DOCUMENT_ID)).apply { File(parentDocumentId).listFiles()!!.forEach { addRow(arrayOf(it.path)) } }
        override fun openDocument(documentId: String, mode: String, signal: CancellationSignal?): ParcelFileDescriptor =
            ParcelFileDescriptor.open(File(documentId), ParcelFileDescriptor.parseMode(mode))
        override fun createDocument(parentDocumentId: String, mimeType: String, displayName: String): String =
            File(parentDocumentId, displayName).apply { createNewFile() }.path
        override fun deleteDocument(documentId: String) { File(documentId).delete() }
        /**
         * The trailing slash keeps a sibling such as "picked2" from counting as inside "picked".
         */
        override fun isChildDocument(parentDocumentId: String, documentId: String) = documentId.startsWith("$parentDocumentId/")
    }
}
