/*
 * Builds an OnboardingViewModel from an AppFlowRepository. get resolves the repository provider on
 * every call and passes the result to newInstance, which constructs a new view model each time.
 * create only wraps the provider and resolves nothing.
 */
package com.wellezo.presentation.screens.onboarding;

import com.wellezo.domain.repository.AppFlowRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OnboardingViewModel_Factory implements Factory<OnboardingViewModel> {
  private final Provider<AppFlowRepository> appFlowRepositoryProvider;

  public OnboardingViewModel_Factory(Provider<AppFlowRepository> appFlowRepositoryProvider) {
    this.appFlowRepositoryProvider = appFlowRepositoryProvider;
  }

  @Override
  public OnboardingViewModel get() {
    return newInstance(appFlowRepositoryProvider.get());
  }

  public static OnboardingViewModel_Factory create(
      Provider<AppFlowRepository> appFlowRepositoryProvider) {
    return new OnboardingViewModel_Factory(appFlowRepositoryProvider);
  }

  /**
   * Callers that already hold a resolved repository can use this directly and skip the provider.
   */
  public static OnboardingViewModel newInstance(AppFlowRepository appFlowRepository) {
    return new OnboardingViewModel(appFlowRepository);
  }
}
