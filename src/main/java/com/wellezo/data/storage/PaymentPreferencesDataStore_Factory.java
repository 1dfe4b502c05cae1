/*
 * Hands PaymentPreferencesDataStore objects to Dagger: the held Provider of a Preferences
 * DataStore is resolved on each get() and passed to newInstance, which runs the constructor.
 */
package com.wellezo.data.storage;

import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.Preferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PaymentPreferencesDataStore_Factory implements Factory<PaymentPreferencesDataStore> {
  private final Provider<DataStore<Preferences>> dataStoreProvider;

  public PaymentPreferencesDataStore_Factory(
      Provider<DataStore<Preferences>> dataStoreProvider) {
    this.dataStoreProvider = dataStoreProvider;
  }

  @Override
  public PaymentPreferencesDataStore get() {
    // Nothing is cached here, so every call yields a new PaymentPreferencesDataStore over whatever
    // DataStore the provider returns.
    return newInstance(dataStoreProvider.get());
  }

  public static PaymentPreferencesDataStore_Factory create(
      Provider<DataStore<Preferences>> dataStoreProvider) {
    return new PaymentPreferencesDataStore_Factory(dataStoreProvider);
  }

  public static PaymentPreferencesDataStore newInstance(DataStore<Preferences> dataStore) {
    return new PaymentPreferencesDataStore(dataStore);
  }
}
