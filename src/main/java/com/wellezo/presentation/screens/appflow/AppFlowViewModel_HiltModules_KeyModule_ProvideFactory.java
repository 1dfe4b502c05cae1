/*
 * Provides KeyModule's true flag as a boxed Boolean, through a single factory instance.
 */
package com.wellezo.presentation.screens.appflow;

import dagger.internal.Factory;

public final class AppFlowViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static AppFlowViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // Returns the one shared instance, which the holder class creates lazily on first access.
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return AppFlowViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final AppFlowViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AppFlowViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
