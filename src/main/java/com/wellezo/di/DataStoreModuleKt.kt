/*
 * Declares the preferences DataStore delegate that backs the injected settings store, kept in the
 * app_settings file.
 */
@file:JvmName("DataStoreModuleKt")

package com.wellezo.di

import android.content.Context

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.preferencesDataStore
import androidx.datastore.preferences.core.Preferences

/**
 * Kept top-level, so only one delegate and one store exist for this file name.
 */
internal val Context.settingsDataStore: DataStore<Preferences> by preferencesDataStore(name = "app_settings")
