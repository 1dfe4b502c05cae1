/*
 * Registers StorageSelectionViewModel in Hilt's view model maps under a lazy class key:
 * BindsModule binds the injected instance as a ViewModel, and KeyModule stores true under the same
 * key.
 */
package com.wellezo.presentation.screens.storage;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class StorageSelectionViewModel_HiltModules {
  private StorageSelectionViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(StorageSelectionViewModel.class)
    public abstract ViewModel binds(StorageSelectionViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * This flag entry is what marks the class as available to Hilt.
     */
    @Provides
    @IntoMap
    @LazyClassKey(StorageSelectionViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
