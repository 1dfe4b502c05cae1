package com.wellezo.di

import javax.inject.Qualifier

/**
 * Qualifier для IO Dispatcher.
 */
@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class IoDispatcher
