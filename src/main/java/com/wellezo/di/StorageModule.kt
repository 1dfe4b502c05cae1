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
 * Dependency injection module for storage.
 * 
 * This module is responsible for providing components related to file storage,
 * including the file location provider and the storage quota pressure notifier.
 * 
 * Responsibilities:
 * - Binding the StorageLocationProvider and StorageQuotaPressureNotifier interfaces to implementations
 * - Managing the lifecycle of storage components (Singleton)
 * 
 * Boundaries:
 * - This module is NOT responsible for file-handling business logic
 * - This module does NOT manage permissions or access rights
 * - This module does NOT contain concrete file system logic (bindings only)
 * - This module does NOT contain business rules
 */
@Module
@InstallIn(SingletonComponent::class)
abstract class StorageModule {

    /**
     * Binds the StorageLocationProvider implementation to the interface.
     */
    @Binds
    @Singleton
    abstract fun bindStorageLocationProvider(
        implementation: StorageLocationProviderImpl
    ): StorageLocationProvider

    /**
     * Binds the StorageQuotaPressureNotifier implementation to the interface.
     */
    @Binds
    @Singleton
    abstract fun bindStorageQuotaPressureNotifier(
        implementation: AndroidStorageQuotaPressureNotifier,
    ): StorageQuotaPressureNotifier
}
