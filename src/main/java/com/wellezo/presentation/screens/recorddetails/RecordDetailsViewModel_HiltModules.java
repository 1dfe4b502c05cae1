/*
 * Adds RecordDetailsViewModel to two maps keyed by its class through LazyClassKey. BindsModule
 * binds the view model itself as a ViewModel value, and KeyModule maps the same key to true,
 * marking the class as present without creating it.
 */
package com.wellezo.presentation.screens.recorddetails;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class RecordDetailsViewModel_HiltModules {
  private RecordDetailsViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(RecordDetailsViewModel.class)
    public abstract ViewModel binds(RecordDetailsViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(RecordDetailsViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
