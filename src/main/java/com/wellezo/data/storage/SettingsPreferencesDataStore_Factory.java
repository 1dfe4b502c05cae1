/*
 * Supplies SettingsPreferencesDataStore objects to Dagger by wrapping a Provider of a Preferences
 * DataStore. get() resolves the DataStore and passes it to newInstance, which runs the
 * constructor.
 */
package com.wellezo.data.storage;

import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.Preferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SettingsPreferencesDataStore_Factory implements Factory<SettingsPreferencesDataStore> {
  private final Provider<DataStore<Preferences>> dataStoreProvider;

  public SettingsPreferencesDataStore_Factory(
      Provider<DataStore<Preferences>> dataStoreProvider) {
    this.dataStoreProvider = dataStoreProvider;
  }

  @Override
  public SettingsPreferencesDataStore get() {
    // A new SettingsPreferencesDataStore is built on every call; this factory keeps nothing
    // between calls.
    return newInstance(dataStoreProvider.get());
  }

  public static SettingsPreferencesDataStore_Factory create(
      Provider<DataStore<Preferences>> dataStoreProvider) {
    return new SettingsPreferencesDataStore_Factory(dataStoreProvider);
  }

  public static SettingsPreferencesDataStore newInstance(DataStore<Preferences> dataStore) {
    return new SettingsPreferencesDataStore(dataStore);
  }
}
