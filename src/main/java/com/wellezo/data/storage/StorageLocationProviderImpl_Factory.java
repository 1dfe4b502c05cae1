/*
 * Creates StorageLocationProviderImpl objects for Dagger from four providers: a Context, the
 * domain-layer SettingsRepository, a CoroutineDispatcher and a RecordingStorage. get() resolves
 * them and passes them to newInstance, which calls the constructor. create() builds the factory
 * from the same providers and takes them in the same order.
 */
package com.wellezo.data.storage;

import android.content.Context;

import com.wellezo.domain.repository.SettingsRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class StorageLocationProviderImpl_Factory implements Factory<StorageLocationProviderImpl> {
  private final Provider<Context> contextProvider;

  private final Provider<SettingsRepository> settingsRepositoryProvider;

  private final Provider<CoroutineDispatcher> ioDispatcherProvider;

  private final Provider<RecordingStorage> recordingStorageProvider;

  public StorageLocationProviderImpl_Factory(Provider<Context> contextProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider,
      Provider<RecordingStorage> recordingStorageProvider) {
    this.contextProvider = contextProvider;
    this.settingsRepositoryProvider = settingsRepositoryProvider;
    this.ioDispatcherProvider = ioDispatcherProvider;
    this.recordingStorageProvider = recordingStorageProvider;
  }

  @Override
  public StorageLocationProviderImpl get() {
    // The four providers are resolved on each call in field order, and a new instance is returned
    // each time, so this factory keeps nothing between calls.
    return newInstance(contextProvider.get(), settingsRepositoryProvider.get(), ioDispatcherProvider.get(), recordingStorageProvider.get());
  }

  public static StorageLocationProviderImpl_Factory create(Provider<Context> contextProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider,
      Provider<RecordingStorage> recordingStorageProvider) {
    return new StorageLocationProviderImpl_Factory(contextProvider, settingsRepositoryProvider, ioDispatcherProvider, recordingStorageProvider);
  }

  /**
   * The order is context, settings repository, dispatcher, recording storage; it must match the
   * StorageLocationProviderImpl constructor, since the arguments are passed by position.
   */
  public static StorageLocationProviderImpl newInstance(Context context,
      SettingsRepository settingsRepository, CoroutineDispatcher ioDispatcher,
      RecordingStorage recordingStorage) {
    return new StorageLocationProviderImpl(context, settingsRepository, ioDispatcher, recordingStorage);
  }
}
