package com.wellezo.data.database

import androidx.room.Database
import androidx.room.RoomDatabase
import com.wellezo.data.database.dao.RecordingDao
import com.wellezo.data.database.entity.RecordingEntity

/**
 * Version 5; DatabaseModule registers the MIGRATION_* steps that lead here from version 1.
 */
@Database(entities = [RecordingEntity::class], version = 5, exportSchema = false)
abstract class RecordingDatabase : RoomDatabase() {
    abstract fun recordingDao(): RecordingDao
}
