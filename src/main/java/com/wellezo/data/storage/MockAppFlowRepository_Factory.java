/*
 * Creates MockAppFlowRepository objects for Dagger from three providers: recording storage, the
 * settings preferences store and an application CoroutineScope. Each get() resolves all three
 * providers, in the order storage, settings, scope, and passes them by position to newInstance,
 * which calls the constructor.
 */
package com.wellezo.data.storage;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class MockAppFlowRepository_Factory implements Factory<MockAppFlowRepository> {
  private final Provider<RecordingStorage> recordingStorageProvider;

  private final Provider<SettingsPreferencesDataStore> settingsPreferencesDataStoreProvider;

  private final Provider<CoroutineScope> applicationScopeProvider;

  public MockAppFlowRepository_Factory(Provider<RecordingStorage> recordingStorageProvider,
      Provider<SettingsPreferencesDataStore> settingsPreferencesDataStoreProvider,
      Provider<CoroutineScope> applicationScopeProvider) {
    this.recordingStorageProvider = recordingStorageProvider;
    this.settingsPreferencesDataStoreProvider = settingsPreferencesDataStoreProvider;
    this.applicationScopeProvider = applicationScopeProvider;
  }

  @Override
  public MockAppFlowRepository get() {
    // The providers are resolved again on every call, so whether repositories share storage,
    // settings or scope depends on how those providers are scoped, not on this factory.
    return newInstance(recordingStorageProvider.get(), settingsPreferencesDataStoreProvider.get(), applicationScopeProvider.get());
  }

  public static MockAppFlowRepository_Factory create(
      Provider<RecordingStorage> recordingStorageProvider,
      Provider<SettingsPreferencesDataStore> settingsPreferencesDataStoreProvider,
      Provider<CoroutineScope> applicationScopeProvider) {
    return new MockAppFlowRepository_Factory(recordingStorageProvider, settingsPreferencesDataStoreProvider, applicationScopeProvider);
  }

  /**
   * Arguments stay in the same order as the MockAppFlowRepository constructor parameters.
   */
  public static MockAppFlowRepository newInstance(RecordingStorage recordingStorage,
      SettingsPreferencesDataStore settingsPreferencesDataStore, CoroutineScope applicationScope) {
    return new MockAppFlowRepository(recordingStorage, settingsPreferencesDataStore, applicationScope);
  }
}
