/*
 * Room migrations that take the recordings table from version 1 to version 5. Each step only adds
 * columns, so existing rows keep their data. New nullable columns start as NULL on old rows. The
 * one NOT NULL column needs its DEFAULT 0 so SQLite can add it to rows that already exist.
 */
package com.wellezo.data.database

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/** Rows saved before this step have no mode, so they count toward the smart quota. */
val MIGRATION_1_2_ADD_RECORDING_MODE = object : Migration(1, 2) {
    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL("ALTER TABLE recordings ADD COLUMN recordingMode TEXT")
    }
}

val MIGRATION_2_3_ADD_UNASSIGNED_GROUP = object : Migration(2, 3) {
    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL("ALTER TABLE recordings ADD COLUMN isUnassignedFromHourGroup INTEGER NOT NULL DEFAULT 0")
    }
}

val MIGRATION_3_4_ADD_USER_TRASH = object : Migration(3, 4) {
    override fun migrate(db: SupportSQLiteDatabase) {
        // Both columns are NULL on old rows, which keeps them live under the DAO's deletedAt IS
        // NULL filters.
        db.execSQL("ALTER TABLE recordings ADD COLUMN deletedAt INTEGER")
        db.execSQL("ALTER TABLE recordings ADD COLUMN deletionReason TEXT")
    }
}

val MIGRATION_4_5_PRIVATE_STORAGE_JOURNAL = object : Migration(4, 5) {
    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL("ALTER TABLE recordings ADD COLUMN legacySourcePath TEXT")
        db.execSQL("ALTER TABLE recordings ADD COLUMN storageSha256 TEXT")
    }
}
