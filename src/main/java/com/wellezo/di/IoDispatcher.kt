package com.wellezo.di

import javax.inject.Qualifier

/**
 * Qualifier for the IO Dispatcher.
 */
@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class IoDispatcher
