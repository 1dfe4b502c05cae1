/*
 * Registers MemorySettingsViewModel in two Dagger map multibindings keyed lazily by its class.
 * BindsModule maps that key to the view model itself as a ViewModel, and KeyModule maps the same
 * key to true, so a lookup by class can tell that the view model is registered.
 */
package com.wellezo.presentation.screens.memorysettings;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class MemorySettingsViewModel_HiltModules {
  private MemorySettingsViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(MemorySettingsViewModel.class)
    public abstract ViewModel binds(MemorySettingsViewModel viewmodel);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(MemorySettingsViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
