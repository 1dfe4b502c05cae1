/*
 * Supplies KeyModule's true flag as a boxed Boolean, through one shared factory instance.
 */
package com.wellezo.presentation.export;

import dagger.internal.Factory;

public final class ExportDestinationViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ExportDestinationViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // Every call returns the same object. The holder class is initialised only on first access, so
    // the JVM creates INSTANCE once, lazily.
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ExportDestinationViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final ExportDestinationViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ExportDestinationViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
