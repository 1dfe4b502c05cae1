/*
 * Writes a version-1 database file by hand with one row, then opens it through the app's Room
 * setup. It checks that the migration to version 5 keeps the old values and gives the new columns
 * null or false.
 */
package com.wellezo.data.database

import android.database.sqlite.SQLiteDatabase
import com.wellezo.di.DatabaseModule
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class RecordingDatabaseMigrationTest {
    @Test
    fun versionOneDatabaseOpensAtVersionFiveWithItsRows() = runBlocking {
        val app = RuntimeEnvironment.getApplication()
        // The folder is created first because openOrCreateDatabase does not create directories.
        val file = app.getDatabasePath("eternal_recorder.db").apply { parentFile?.mkdirs() }
        SQLiteDatabase.openOrCreateDatabase(file, null).use { db ->
            db.execSQL(
                "CREATE TABLE recordings (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, title TEXT NOT NULL, " +
                    "filePath TEXT NOT NULL, startedAtEpochMillis INTEGER NOT NULL, endedAtEpochMillis INTEGER NOT NULL, " +
                    "durationMs INTEGER NOT NULL, fileSizeBytes INTEGER NOT NULL, isFavorite INTEGER NOT NULL, " +
                    "description TEXT NOT NULL)",
            )
            db.execSQL(
                "INSERT INTO recordings (title, filePath, startedAtEpochMillis, endedAtEpochMillis, durationMs, " +
                    "fileSizeBytes, isFavorite, description) VALUES ('old', '/r/a.ogg', 1000, 3000, 2000, 42, 1, 'd')",
            )
            // Sets the SQLite user_version, which Room reads to choose the migrations to run from.
            db.version = 1
        }

        val database = DatabaseModule.provideRecordingDatabase(app)
        // Room opens the file lazily, so this first query is what runs the migration.
        val row = DatabaseModule.provideRecordingDao(database).getByFilePath("/r/a.ogg")!!
        assertEquals(5, database.openHelper.readableDatabase.version)
        assertEquals("old" to 42L, row.title to row.fileSizeBytes)
        assertNull(row.recordingMode)
        assertFalse(row.isUnassignedFromHourGroup)
        assertNull(row.deletedAt)
        assertNull(row.legacySourcePath)
        // A row of no mode counts toward the smart quota.
        assertEquals(42L, database.recordingDao().getSmartQuotaUsedBytes("ALL_AUDIO"))
        database.close()
    }
}
