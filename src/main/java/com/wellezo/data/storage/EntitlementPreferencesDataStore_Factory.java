/*
 * Supplies EntitlementPreferencesDataStore objects to Dagger by wrapping a Provider of a
 * Preferences DataStore. get() resolves the DataStore and passes it to newInstance, which calls
 * the constructor. The static create() and newInstance() methods let callers build either the
 * factory or the object directly.
 */
package com.wellezo.data.storage;

import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.Preferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EntitlementPreferencesDataStore_Factory implements Factory<EntitlementPreferencesDataStore> {
  private final Provider<DataStore<Preferences>> dataStoreProvider;

  public EntitlementPreferencesDataStore_Factory(
      Provider<DataStore<Preferences>> dataStoreProvider) {
    this.dataStoreProvider = dataStoreProvider;
  }

  @Override
  public EntitlementPreferencesDataStore get() {
    return newInstance(dataStoreProvider.get());
  }

  public static EntitlementPreferencesDataStore_Factory create(
      Provider<DataStore<Preferences>> dataStoreProvider) {
    return new EntitlementPreferencesDataStore_Factory(dataStoreProvider);
  }

  public static EntitlementPreferencesDataStore newInstance(DataStore<Preferences> dataStore) {
    return new EntitlementPreferencesDataStore(dataStore);
  }
}
