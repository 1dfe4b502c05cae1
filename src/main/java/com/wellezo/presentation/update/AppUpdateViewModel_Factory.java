/*
 * Builds AppUpdateViewModel instances for Dagger: get() pulls an AppUpdateChecker from the stored
 * provider and passes it to newInstance, which calls the constructor, so each get() gives a new
 * view model.
 */
package com.wellezo.presentation.update;

import com.wellezo.data.update.AppUpdateChecker;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppUpdateViewModel_Factory implements Factory<AppUpdateViewModel> {
  private final Provider<AppUpdateChecker> appUpdateCheckerProvider;

  public AppUpdateViewModel_Factory(Provider<AppUpdateChecker> appUpdateCheckerProvider) {
    this.appUpdateCheckerProvider = appUpdateCheckerProvider;
  }

  @Override
  public AppUpdateViewModel get() {
    // The checker is requested again on each call; sharing it across view models depends on the
    // provider's scope.
    return newInstance(appUpdateCheckerProvider.get());
  }

  public static AppUpdateViewModel_Factory create(
      Provider<AppUpdateChecker> appUpdateCheckerProvider) {
    return new AppUpdateViewModel_Factory(appUpdateCheckerProvider);
  }

  public static AppUpdateViewModel newInstance(AppUpdateChecker appUpdateChecker) {
    return new AppUpdateViewModel(appUpdateChecker);
  }
}
