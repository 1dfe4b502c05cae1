/*
 * Builds StorageMigrationViewModel instances for Dagger: get() pulls a SharedRecordingMigration
 * from the stored provider and passes it to newInstance, which calls the constructor, so every
 * get() yields a new view model.
 */
package com.wellezo.presentation.screens.storage;

import com.wellezo.data.storage.SharedRecordingMigration;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StorageMigrationViewModel_Factory implements Factory<StorageMigrationViewModel> {
  private final Provider<SharedRecordingMigration> migrationProvider;

  public StorageMigrationViewModel_Factory(Provider<SharedRecordingMigration> migrationProvider) {
    this.migrationProvider = migrationProvider;
  }

  @Override
  public StorageMigrationViewModel get() {
    // The provider is asked again on each call, so whether view models share one migration object
    // depends on that provider's own scope.
    return newInstance(migrationProvider.get());
  }

  public static StorageMigrationViewModel_Factory create(
      Provider<SharedRecordingMigration> migrationProvider) {
    return new StorageMigrationViewModel_Factory(migrationProvider);
  }

  public static StorageMigrationViewModel newInstance(SharedRecordingMigration migration) {
    return new StorageMigrationViewModel(migration);
  }
}
