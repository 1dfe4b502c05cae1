/*
 * Exposes the StorageSelectionViewModel key flag as a Dagger factory; get() boxes the true from
 * KeyModule.provide().
 */
package com.wellezo.presentation.screens.storage;

import dagger.internal.Factory;

public final class StorageSelectionViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static StorageSelectionViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return StorageSelectionViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Holder idiom: the single instance is built lazily on the first create(), and every later call
   * gets that same object.
   */
  private static final class InstanceHolder {
    private static final StorageSelectionViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new StorageSelectionViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
