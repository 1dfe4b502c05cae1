/*
 * Qualifier annotation, kept in class files, for telling apart same-typed bindings.
 */
package com.wellezo.di

import javax.inject.Qualifier

@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class ApplicationScope
