/*
 * Creates AppFlowViewModel for injection. Each get() call draws an AppFlowRepository from the
 * provider and constructs the view model with it through newInstance.
 */
package com.wellezo.presentation.screens.appflow;

import com.wellezo.domain.repository.AppFlowRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppFlowViewModel_Factory implements Factory<AppFlowViewModel> {
  private final Provider<AppFlowRepository> appFlowRepositoryProvider;

  public AppFlowViewModel_Factory(Provider<AppFlowRepository> appFlowRepositoryProvider) {
    this.appFlowRepositoryProvider = appFlowRepositoryProvider;
  }

  /**
   * Every call yields a new view model, because nothing is cached here.
   */
  @Override
  public AppFlowViewModel get() {
    return newInstance(appFlowRepositoryProvider.get());
  }

  public static AppFlowViewModel_Factory create(
      Provider<AppFlowRepository> appFlowRepositoryProvider) {
    return new AppFlowViewModel_Factory(appFlowRepositoryProvider);
  }

  /**
   * Builds the view model from a repository the caller already has.
   */
  public static AppFlowViewModel newInstance(AppFlowRepository appFlowRepository) {
    return new AppFlowViewModel(appFlowRepository);
  }
}
