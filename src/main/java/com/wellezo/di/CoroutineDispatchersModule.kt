package com.wellezo.di

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

import javax.inject.Singleton

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * Dependency injection module for Coroutine Dispatchers.
 * 
 * Responsibilities:
 * - Providing a dispatcher for I/O operations
 * 
 * Boundaries:
 * - This module is NOT responsible for threading business logic
 * - This module does NOT manage the coroutine lifecycle
 * - This module does NOT contain business rules
 */
@Module
@InstallIn(SingletonComponent::class)
object CoroutineDispatchersModule {

    /**
     * IO Dispatcher for I/O operations.
     * 
     * @return Dispatchers.IO
     */
    @Provides
    @Singleton
    fun provideIoDispatcher(): CoroutineDispatcher = Dispatchers.IO
}
