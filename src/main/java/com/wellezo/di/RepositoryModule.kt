package com.wellezo.di

import com.wellezo.data.export.RecordingExportRepositoryImpl
import com.wellezo.data.repositories.ConversationRecordingRepositoryImpl
import com.wellezo.data.repositories.EntitlementRepositoryImpl
import com.wellezo.data.repositories.PlaybackRepositoryImpl
import com.wellezo.data.repositories.RecordingHistoryRepositoryImpl
import com.wellezo.data.repositories.RecordingRepositoryImpl
import com.wellezo.data.repositories.SettingsRepositoryImpl
import com.wellezo.data.repositories.VoiceActivityRepositoryImpl
import com.wellezo.data.storage.MockAppFlowRepository
import com.wellezo.domain.repository.AppFlowRepository
import com.wellezo.domain.repository.ConversationRecordingRepository
import com.wellezo.domain.repository.EntitlementRepository
import com.wellezo.domain.repository.PlaybackRepository
import com.wellezo.domain.repository.RecordingExportRepository
import com.wellezo.domain.repository.RecordingHistoryRepository
import com.wellezo.domain.repository.RecordingRepository
import com.wellezo.domain.repository.SettingsRepository
import com.wellezo.domain.repository.VoiceActivityRepository

import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

import javax.inject.Singleton

/**
 * Dependency injection module for repositories.
 * 
 * This module is responsible for binding repository implementations to their interfaces.
 * All repositories are provided as Singleton to ensure a single
 * instance throughout the whole application lifecycle.
 * 
 * Responsibilities:
 * - Binding repository interfaces to their concrete implementations
 * - Managing the lifecycle of repositories (Singleton)
 * 
 * Boundaries:
 * - This module is NOT responsible for creating repository instances (Hilt does that)
 * - This module does NOT contain business logic
 * - This module does NOT manage permissions or access rights
 */
@Module
@InstallIn(SingletonComponent::class)
abstract class RepositoryModule {

    /**
     * Binds the SettingsRepository implementation to the interface.
     */
    @Binds
    @Singleton
    abstract fun bindSettingsRepository(
        repository: SettingsRepositoryImpl
    ): SettingsRepository

    /**
     * Binds the RecordingRepository implementation to the interface.
     */
    @Binds
    @Singleton
    abstract fun bindRecordingRepository(
        repository: RecordingRepositoryImpl
    ): RecordingRepository

    @Binds
    @Singleton
    abstract fun bindConversationRecordingRepository(
        repository: ConversationRecordingRepositoryImpl
    ): ConversationRecordingRepository

    /**
     * Binds the RecordingHistoryRepository implementation to the interface.
     */
    @Binds
    @Singleton
    abstract fun bindRecordingHistoryRepository(
        repository: RecordingHistoryRepositoryImpl
    ): RecordingHistoryRepository

    /**
     * Binds the PlaybackRepository implementation to the interface.
     */
    @Binds
    @Singleton
    abstract fun bindPlaybackRepository(
        repository: PlaybackRepositoryImpl
    ): PlaybackRepository

    /**
     * Binds the RecordingExportRepository implementation to the interface.
     */
    @Binds
    @Singleton
    abstract fun bindRecordingExportRepository(
        repository: RecordingExportRepositoryImpl
    ): RecordingExportRepository

    /**
     * Binds the EntitlementRepository implementation to the interface.
     */
    @Binds
    @Singleton
    abstract fun bindEntitlementRepository(
        repository: EntitlementRepositoryImpl
    ): EntitlementRepository

    /**
     * Binds the VoiceActivityRepository implementation to the interface.
     */
    @Binds
    @Singleton
    abstract fun bindVoiceActivityRepository(
        repository: VoiceActivityRepositoryImpl
    ): VoiceActivityRepository

    /** Binds the mock AppFlowRepository implementation to the interface. */
    @Binds
    @Singleton
    abstract fun bindAppFlowRepository(
        repository: MockAppFlowRepository,
    ): AppFlowRepository
}
