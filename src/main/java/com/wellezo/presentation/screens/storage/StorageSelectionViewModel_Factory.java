/*
 * Builds StorageSelectionViewModel instances for Dagger: get() takes a RecordingStorage from the
 * stored provider and hands it to newInstance, which calls the constructor directly, so each get()
 * returns a fresh view model.
 */
package com.wellezo.presentation.screens.storage;

import com.wellezo.data.storage.RecordingStorage;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StorageSelectionViewModel_Factory implements Factory<StorageSelectionViewModel> {
  private final Provider<RecordingStorage> recordingStorageProvider;

  public StorageSelectionViewModel_Factory(
      Provider<RecordingStorage> recordingStorageProvider) {
    this.recordingStorageProvider = recordingStorageProvider;
  }

  @Override
  public StorageSelectionViewModel get() {
    // The storage is fetched anew on every call; whether view models share one RecordingStorage
    // depends on the provider's scope.
    return newInstance(recordingStorageProvider.get());
  }

  public static StorageSelectionViewModel_Factory create(
      Provider<RecordingStorage> recordingStorageProvider) {
    return new StorageSelectionViewModel_Factory(recordingStorageProvider);
  }

  public static StorageSelectionViewModel newInstance(RecordingStorage recordingStorage) {
    return new StorageSelectionViewModel(recordingStorage);
  }
}
