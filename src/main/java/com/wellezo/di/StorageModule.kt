package com.wellezo.di

import com.wellezo.data.storage.AndroidStorageQuotaPressureNotifier
import com.wellezo.data.storage.StorageLocationProviderImpl
import com.wellezo.domain.storage.StorageLocationProvider
import com.wellezo.domain.storage.StorageQuotaPressureNotifier

import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

import javax.inject.Singleton

/**
 * Модуль внедрения зависимостей для хранилища.
 * 
 * Этот модуль отвечает за предоставление компонентов, связанных с файловым хранилищем,
 * включая провайдер расположения файлов и уведомитель о нехватке квоты хранилища.
 * 
 * Ответственность:
 * - Привязка интерфейсов StorageLocationProvider и StorageQuotaPressureNotifier к реализациям
 * - Управление жизненным циклом компонентов хранилища (Singleton)
 * 
 * Границы:
 * - Этот модуль НЕ отвечает за бизнес-логику работы с файлами
 * - Этот модуль НЕ управляет разрешениями или правами доступа
 * - Этот модуль НЕ содержит конкретную логику работы с файловой системой (только привязки)
 * - Этот модуль НЕ содержит бизнес-правила
 */
@Module
@InstallIn(SingletonComponent::class)
abstract class StorageModule {

    /**
     * Привязывает реализацию StorageLocationProvider к интерфейсу.
     */
    @Binds
    @Singleton
    abstract fun bindStorageLocationProvider(
        implementation: StorageLocationProviderImpl
    ): StorageLocationProvider

    /**
     * Привязывает реализацию StorageQuotaPressureNotifier к интерфейсу.
     */
    @Binds
    @Singleton
    abstract fun bindStorageQuotaPressureNotifier(
        implementation: AndroidStorageQuotaPressureNotifier,
    ): StorageQuotaPressureNotifier
}
