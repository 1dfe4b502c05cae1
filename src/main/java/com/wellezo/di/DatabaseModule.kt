package com.wellezo.di

import android.content.Context

import androidx.room.Room

import com.wellezo.data.database.MIGRATION_1_2_ADD_RECORDING_MODE
import com.wellezo.data.database.MIGRATION_2_3_ADD_UNASSIGNED_GROUP
import com.wellezo.data.database.MIGRATION_3_4_ADD_USER_TRASH
import com.wellezo.data.database.MIGRATION_4_5_PRIVATE_STORAGE_JOURNAL
import com.wellezo.data.database.RecordingDatabase
import com.wellezo.data.database.dao.RecordingDao

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent

import javax.inject.Singleton

/**
 * Dependency injection module for the database.
 * 
 * This module is responsible for providing the RecordingDatabase instance
 * and RecordingDao for data access.
 * 
 * Responsibilities:
 * - Creating and configuring RecordingDatabase
 * - Registering DB migrations
 * - Providing the DAO for data access
 * - Managing the database lifecycle (Singleton)
 * 
 * Boundaries:
 * - This module is NOT responsible for concrete DB logic
 * - This module does NOT define the DB migrations themselves
 * - This module does NOT contain business logic
 */
@Module
@InstallIn(SingletonComponent::class)
object DatabaseModule {

    /**
     * Changing this name makes Room open a new, empty database file.
     */
    private const val DATABASE_NAME = "eternal_recorder.db"

    /**
     * Provides the database instance.
     * 
     * @param context Application context
     * @return RecordingDatabase instance
     */
    @Provides
    @Singleton
    fun provideRecordingDatabase(
        @ApplicationContext context: Context
    ): RecordingDatabase {
        // The migrations must form an unbroken chain up to RecordingDatabase's current version. No
        // destructive fallback is set, so Room throws on open when a path is missing. Add each new
        // migration here when the version goes up.
        return Room.databaseBuilder(
            context,
            RecordingDatabase::class.java,
            DATABASE_NAME
        )
        .addMigrations(
            MIGRATION_1_2_ADD_RECORDING_MODE,
            MIGRATION_2_3_ADD_UNASSIGNED_GROUP,
            MIGRATION_3_4_ADD_USER_TRASH,
            MIGRATION_4_5_PRIVATE_STORAGE_JOURNAL
        )
        .build()
    }

    /**
     * Provides the DAO for working with recordings.
     * 
     * @param database Database instance
     * @return RecordingDao instance
     */
    @Provides
    fun provideRecordingDao(database: RecordingDatabase): RecordingDao {
        // Unscoped, so each injection calls recordingDao() again. The database behind it is a
        // single instance.
        return database.recordingDao()
    }
}
