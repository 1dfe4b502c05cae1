/*
 * Supplies the KeyModule map value for MemorySettingsViewModel as a boxed Boolean by delegating to
 * KeyModule.provide, which always returns true.
 */
package com.wellezo.presentation.screens.memorysettings;

import dagger.internal.Factory;

public final class MemorySettingsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static MemorySettingsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // The holder class is loaded only on the first create call, so the single stateless instance
    // is built lazily and then shared by every caller.
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return MemorySettingsViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final MemorySettingsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new MemorySettingsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
