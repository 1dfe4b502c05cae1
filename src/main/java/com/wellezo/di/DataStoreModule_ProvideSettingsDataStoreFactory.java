/*
 * Turns a Context into the settings preferences DataStore that DataStoreModule builds, for
 * whatever needs stored settings.
 */
package com.wellezo.di;

import android.content.Context;

import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.Preferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Hands on the one process-wide preferences store of DataStoreModule. The Context is fetched on
 * each get call.
 */
public final class DataStoreModule_ProvideSettingsDataStoreFactory implements Factory<DataStore<Preferences>> {
  private final Provider<Context> contextProvider;

  public DataStoreModule_ProvideSettingsDataStoreFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public DataStore<Preferences> get() {
    return provideSettingsDataStore(contextProvider.get());
  }

  /**
   * Unlike the dependency-free factories, create returns a new factory each time, because each one
   * wraps the Provider it is given.
   */
  public static DataStoreModule_ProvideSettingsDataStoreFactory create(
      Provider<Context> contextProvider) {
    return new DataStoreModule_ProvideSettingsDataStoreFactory(contextProvider);
  }

  /**
   * Callers that already hold a Context can call this directly, skipping the Provider. The result
   * is still checked, so a null from the module fails here.
   */
  public static DataStore<Preferences> provideSettingsDataStore(Context context) {
    return Preconditions.checkNotNullFromProvides(DataStoreModule.INSTANCE.provideSettingsDataStore(context));
  }
}
