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
 * Модуль внедрения зависимостей для репозиториев.
 * 
 * Этот модуль отвечает за привязку реализаций репозиториев к их интерфейсам.
 * Все репозитории предоставляются как Singleton для обеспечения единого
 * экземпляра на протяжении всего жизненного цикла приложения.
 * 
 * Ответственность:
 * - Привязка интерфейсов репозиториев к их конкретным реализациям
 * - Управление жизненным циклом репозиториев (Singleton)
 * 
 * Границы:
 * - Этот модуль НЕ отвечает за создание экземпляров репозиториев (это делает Hilt)
 * - Этот модуль НЕ содержит бизнес-логику
 * - Этот модуль НЕ управляет разрешениями или правами доступа
 */
@Module
@InstallIn(SingletonComponent::class)
abstract class RepositoryModule {

    /**
     * Привязывает реализацию SettingsRepository к интерфейсу.
     */
    @Binds
    @Singleton
    abstract fun bindSettingsRepository(
        repository: SettingsRepositoryImpl
    ): SettingsRepository

    /**
     * Привязывает реализацию RecordingRepository к интерфейсу.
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
     * Привязывает реализацию RecordingHistoryRepository к интерфейсу.
     */
    @Binds
    @Singleton
    abstract fun bindRecordingHistoryRepository(
        repository: RecordingHistoryRepositoryImpl
    ): RecordingHistoryRepository

    /**
     * Привязывает реализацию PlaybackRepository к интерфейсу.
     */
    @Binds
    @Singleton
    abstract fun bindPlaybackRepository(
        repository: PlaybackRepositoryImpl
    ): PlaybackRepository

    /**
     * Привязывает реализацию RecordingExportRepository к интерфейсу.
     */
    @Binds
    @Singleton
    abstract fun bindRecordingExportRepository(
        repository: RecordingExportRepositoryImpl
    ): RecordingExportRepository

    /**
     * Привязывает реализацию EntitlementRepository к интерфейсу.
     */
    @Binds
    @Singleton
    abstract fun bindEntitlementRepository(
        repository: EntitlementRepositoryImpl
    ): EntitlementRepository

    /**
     * Привязывает реализацию VoiceActivityRepository к интерфейсу.
     */
    @Binds
    @Singleton
    abstract fun bindVoiceActivityRepository(
        repository: VoiceActivityRepositoryImpl
    ): VoiceActivityRepository

    /** Привязывает фиктивную реализацию AppFlowRepository к интерфейсу. */
    @Binds
    @Singleton
    abstract fun bindAppFlowRepository(
        repository: MockAppFlowRepository,
    ): AppFlowRepository
}
