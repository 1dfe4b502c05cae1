/*
 * Builds PermissionViewModel objects for the dependency graph. The constructor or create() stores
 * two javax.inject providers. Each get() pulls one AppFlowRepository and one
 * AndroidPermissionManager from those providers and hands both to newInstance, which calls the
 * view model constructor. Nothing is resolved until get() runs, and every get() returns a new view
 * model.
 */
package com.wellezo.presentation.screens.permissions;

import com.wellezo.core.permissions.AndroidPermissionManager;
import com.wellezo.domain.repository.AppFlowRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PermissionViewModel_Factory implements Factory<PermissionViewModel> {
  private final Provider<AppFlowRepository> appFlowRepositoryProvider;

  private final Provider<AndroidPermissionManager> permissionManagerProvider;

  public PermissionViewModel_Factory(Provider<AppFlowRepository> appFlowRepositoryProvider,
      Provider<AndroidPermissionManager> permissionManagerProvider) {
    this.appFlowRepositoryProvider = appFlowRepositoryProvider;
    this.permissionManagerProvider = permissionManagerProvider;
  }

  @Override
  public PermissionViewModel get() {
    // Java evaluates arguments left to right, so the repository provider is asked first; if it
    // throws, the permission manager provider is never called.
    return newInstance(appFlowRepositoryProvider.get(), permissionManagerProvider.get());
  }

  public static PermissionViewModel_Factory create(
      Provider<AppFlowRepository> appFlowRepositoryProvider,
      Provider<AndroidPermissionManager> permissionManagerProvider) {
    return new PermissionViewModel_Factory(appFlowRepositoryProvider, permissionManagerProvider);
  }

  public static PermissionViewModel newInstance(AppFlowRepository appFlowRepository,
      AndroidPermissionManager permissionManager) {
    return new PermissionViewModel(appFlowRepository, permissionManager);
  }
}
