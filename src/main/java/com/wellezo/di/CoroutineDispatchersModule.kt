package com.wellezo.di

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

import javax.inject.Singleton

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * Модуль внедрения зависимостей для Coroutine Dispatchers.
 * 
 * Ответственность:
 * - Предоставление dispatcher для операций ввода-вывода
 * 
 * Границы:
 * - Этот модуль НЕ отвечает за бизнес-логику работы с потоками
 * - Этот модуль НЕ управляет жизненным циклом корутин
 * - Этот модуль НЕ содержит бизнес-правила
 */
@Module
@InstallIn(SingletonComponent::class)
object CoroutineDispatchersModule {

    /**
     * IO Dispatcher для операций ввода-вывода.
     * 
     * @return Dispatchers.IO
     */
    @Provides
    @Singleton
    fun provideIoDispatcher(): CoroutineDispatcher = Dispatchers.IO
}
