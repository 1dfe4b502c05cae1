/*
 * Returns KeyModule's true flag as a boxed Boolean, from one shared factory instance.
 */
package com.wellezo.presentation.navigation;

import dagger.internal.Factory;

public final class TrialActivationViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static TrialActivationViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // The holder class is loaded only when first used here, so the single instance is created
    // lazily, and once.
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return TrialActivationViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final TrialActivationViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new TrialActivationViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
