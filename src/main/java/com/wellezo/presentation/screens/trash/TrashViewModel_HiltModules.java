/*
 * Registers TrashViewModel in Hilt's view model maps, keyed lazily by class: BindsModule exposes
 * the injected instance as a ViewModel under that key, and KeyModule puts true under the same key
 * to mark it available.
 */
package com.wellezo.presentation.screens.trash;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

/**
 * The private constructor keeps this holder of the two module classes from being instantiated.
 */
public final class TrashViewModel_HiltModules {
  private TrashViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(TrashViewModel.class)
    public abstract ViewModel binds(TrashViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(TrashViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
