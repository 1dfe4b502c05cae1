/*
 * Supplies the constant true that KeyModule maps to RecordDetailsViewModel, as a Factory<Boolean>
 * whose get() boxes the result of provide().
 */
package com.wellezo.presentation.screens.recorddetails;

import dagger.internal.Factory;

public final class RecordDetailsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static RecordDetailsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return RecordDetailsViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Lazy holder: the JVM creates INSTANCE once, on the first create() call, so all callers share
   * one stateless factory without locking.
   */
  private static final class InstanceHolder {
    private static final RecordDetailsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new RecordDetailsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
