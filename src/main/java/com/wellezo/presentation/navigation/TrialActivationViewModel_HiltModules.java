/*
 * Puts TrialActivationViewModel into two class-keyed maps. BindsModule maps the key to the view
 * model as a ViewModel, and KeyModule maps the same key to true; the two class keys must stay
 * identical.
 */
package com.wellezo.presentation.navigation;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class TrialActivationViewModel_HiltModules {
  private TrialActivationViewModel_HiltModules() {
  }

  @Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(TrialActivationViewModel.class)
    public abstract ViewModel binds(TrialActivationViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(TrialActivationViewModel.class)
    public static boolean provide() {
      // The flag carries no data beyond marking the key as present.
      return true;
    }
  }
}
