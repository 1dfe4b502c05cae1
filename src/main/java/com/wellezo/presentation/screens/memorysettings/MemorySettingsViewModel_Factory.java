/*
 * Builds a MemorySettingsViewModel for Dagger. A factory instance holds a provider for the
 * presenter and resolves it on each get call, while the static newInstance builds directly from a
 * presenter the caller has already resolved.
 */
package com.wellezo.presentation.screens.memorysettings;

import com.wellezo.presentation.screens.home.MemoryUiStatePresenter;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MemorySettingsViewModel_Factory implements Factory<MemorySettingsViewModel> {
  private final Provider<MemoryUiStatePresenter> memoryUiStatePresenterProvider;

  public MemorySettingsViewModel_Factory(
      Provider<MemoryUiStatePresenter> memoryUiStatePresenterProvider) {
    this.memoryUiStatePresenterProvider = memoryUiStatePresenterProvider;
  }

  @Override
  public MemorySettingsViewModel get() {
    // The provider is asked again on every call and newInstance always calls the constructor, so
    // each get returns a new view model; whether the presenter is shared depends on how its own
    // binding is scoped.
    return newInstance(memoryUiStatePresenterProvider.get());
  }

  public static MemorySettingsViewModel_Factory create(
      Provider<MemoryUiStatePresenter> memoryUiStatePresenterProvider) {
    return new MemorySettingsViewModel_Factory(memoryUiStatePresenterProvider);
  }

  public static MemorySettingsViewModel newInstance(
      MemoryUiStatePresenter memoryUiStatePresenter) {
    return new MemorySettingsViewModel(memoryUiStatePresenter);
  }
}
