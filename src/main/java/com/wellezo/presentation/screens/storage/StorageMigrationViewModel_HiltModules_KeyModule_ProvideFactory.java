/*
 * Wraps KeyModule.provide() as a Dagger factory for the StorageMigrationViewModel key flag; get()
 * boxes the true it returns.
 */
package com.wellezo.presentation.screens.storage;

import dagger.internal.Factory;

public final class StorageMigrationViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static StorageMigrationViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return StorageMigrationViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder defers building the one shared factory until create() first reads INSTANCE, and
   * every create() call returns that same object.
   */
  private static final class InstanceHolder {
    private static final StorageMigrationViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new StorageMigrationViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
