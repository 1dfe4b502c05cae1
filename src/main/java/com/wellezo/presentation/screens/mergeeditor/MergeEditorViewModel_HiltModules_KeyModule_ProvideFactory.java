/*
 * Supplies the KeyModule map value for MergeEditorViewModel as a boxed Boolean by delegating to
 * KeyModule.provide, which always returns true.
 */
package com.wellezo.presentation.screens.mergeeditor;

import dagger.internal.Factory;

public final class MergeEditorViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static MergeEditorViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // The nested holder is initialised on the first create call, giving one lazily built,
    // stateless instance that every caller shares.
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return MergeEditorViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final MergeEditorViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new MergeEditorViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
