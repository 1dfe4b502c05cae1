/*
 * Registers StorageMigrationViewModel in Hilt's view model maps under a lazy class key:
 * BindsModule exposes the injected instance as a ViewModel, and KeyModule puts true under the same
 * key.
 */
package com.wellezo.presentation.screens.storage;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class StorageMigrationViewModel_HiltModules {
  private StorageMigrationViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(StorageMigrationViewModel.class)
    public abstract ViewModel binds(StorageMigrationViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * The true value marks the class as one Hilt can supply.
     */
    @Provides
    @IntoMap
    @LazyClassKey(StorageMigrationViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
