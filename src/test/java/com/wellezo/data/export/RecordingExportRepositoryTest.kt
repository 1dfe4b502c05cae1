/*
 * Checks that exports are copied under the cache's exports folder and handed out as FileProvider
 * content URIs, both for a single recording and for a zip of hour folders. The repository gets a
 * real Room database holding the recording's row, real storage, and a free-tier entitlement that
 * allows export.
 */
package com.wellezo.data.export

import android.net.Uri
import com.wellezo.data.database.entity.RecordingEntity
import com.wellezo.data.storage.RecordingStorage
import com.wellezo.di.DatabaseModule
import com.wellezo.domain.entitlement.EntitlementSnapshot
import com.wellezo.domain.entitlement.EntitlementTier
import com.wellezo.domain.model.RecordingExportFolder
import com.wellezo.domain.model.RecordingExportItem
import com.wellezo.domain.model.RecordingExportResult
import com.wellezo.domain.repository.EntitlementRepository
import java.io.File
import java.lang.reflect.Proxy
import java.util.zip.ZipInputStream
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class RecordingExportRepositoryTest {
    private val app = RuntimeEnvironment.getApplication()
    private val free = EntitlementSnapshot(
        tier = EntitlementTier.FREE, canExport = true, canMerge = false, maxStorageGb = 1, maxFavoriteCount = 3,
        isPremiumEntitled = false, isTrialActive = false, trialStartedAtEpochMillis = null,
        trialExpiresAtEpochMillis = null, trialUsed = false, canStartTrial = true,
    )
    /**
     * Answers with the free snapshot and fails on any method other than current, so the export
     * paths may read entitlements only through current.
     */
    private val entitlements = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(EntitlementRepository::class.java)) { _, method, _ ->
        check(method.name == "current"); free
    } as EntitlementRepository

    /** The file a FileProvider URI of the "exports" cache path names. */
    private fun staged(uri: String) = File(app.cacheDir, "exports/" + Uri.parse(uri).lastPathSegment)

    @Test
    fun singleRecordingAndHourFolderAreSharedThroughTheFileProvider() = runBlocking {
        val database = DatabaseModule.provideRecordingDatabase(app)
        val audio = File(app.cacheDir, "a.ogg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        // The export looks the recording up by file path, so the row must exist.
        database.recordingDao().insert(
            RecordingEntity(title = "a", filePath = audio.path, startedAtEpochMillis = 1, endedAtEpochMillis = 2, durationMs = 1, fileSizeBytes = 3),
        )
        val repository = RecordingExportRepositoryImpl(app, entitlements, database.recordingDao(), RecordingStorage(app))

        val single = repository.prepareSingleRecordingExport(audio.path, "Call") as RecordingExportResult.ShareSingleReady
        // The copy is shared through the FileProvider rather than by its path, and staged() finds
        // the file behind the URI.
        assertTrue(single.contentUri.startsWith("content://com.wellezo.fileprovider/"))
        assertArrayEquals(byteArrayOf(1, 2, 3), staged(single.contentUri).readBytes())

        val folder = RecordingExportFolder("09", listOf(RecordingExportItem(audio.path, "Call")))
        // A single folder also comes back as one share: the zip.
        val zip = repository.prepareFolderExport(listOf(folder)) as RecordingExportResult.ShareSingleReady
        ZipInputStream(staged(zip.contentUri).inputStream()).use {
            // Each entry is named after its folder, then the title plus .ogg.
            assertEquals("09/Call.ogg", it.nextEntry!!.name)
            assertArrayEquals(byteArrayOf(1, 2, 3), it.readBytes())
        }
        database.close()
    }
}
