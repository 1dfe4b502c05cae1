/*
 * Exposes KeyModule's true flag as a boxed Boolean, through a single shared factory.
 */
package com.wellezo.presentation.navigation;

import dagger.internal.Factory;

public final class PaywallCoordinatorViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static PaywallCoordinatorViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // Always returns the same object, which the holder class creates once, on its first access.
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return PaywallCoordinatorViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final PaywallCoordinatorViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new PaywallCoordinatorViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
