/*
 * Builds HomeViewModel instances from eight providers held since construction: an application
 * context, a MemoryUiStatePresenter, storage-quota and paywall collaborators, a memory toggle use
 * case, a recording coordinator, and settings and entitlement repositories. Each get() resolves
 * every provider once, in field order, and passes the results to newInstance, which calls the view
 * model constructor. The factory caches no view model, so every get() returns a new one.
 */
package com.wellezo.presentation.screens.home;

import android.content.Context;

import com.wellezo.data.audio.RecordingLifecycleCoordinator;
import com.wellezo.domain.premium.PremiumPaywallCoordinator;
import com.wellezo.domain.repository.EntitlementRepository;
import com.wellezo.domain.repository.SettingsRepository;
import com.wellezo.domain.usecases.EnforceStorageQuotaUseCase;
import com.wellezo.domain.usecases.SetMemoryEnabledUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HomeViewModel_Factory implements Factory<HomeViewModel> {
  private final Provider<Context> appContextProvider;

  private final Provider<MemoryUiStatePresenter> memoryUiStatePresenterProvider;

  private final Provider<SetMemoryEnabledUseCase> setMemoryEnabledUseCaseProvider;

  private final Provider<RecordingLifecycleCoordinator> recordingLifecycleCoordinatorProvider;

  /**
   * These field names are shorter than their type names, but they occupy the same positions as the
   * quota and paywall parameters of newInstance.
   */
  private final Provider<EnforceStorageQuotaUseCase> quotaProvider;

  private final Provider<PremiumPaywallCoordinator> paywallProvider;

  private final Provider<SettingsRepository> settingsRepositoryProvider;

  private final Provider<EntitlementRepository> entitlementRepositoryProvider;

  public HomeViewModel_Factory(Provider<Context> appContextProvider,
      Provider<MemoryUiStatePresenter> memoryUiStatePresenterProvider,
      Provider<SetMemoryEnabledUseCase> setMemoryEnabledUseCaseProvider,
      Provider<RecordingLifecycleCoordinator> recordingLifecycleCoordinatorProvider,
      Provider<EnforceStorageQuotaUseCase> quotaProvider,
      Provider<PremiumPaywallCoordinator> paywallProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<EntitlementRepository> entitlementRepositoryProvider) {
    this.appContextProvider = appContextProvider;
    this.memoryUiStatePresenterProvider = memoryUiStatePresenterProvider;
    this.setMemoryEnabledUseCaseProvider = setMemoryEnabledUseCaseProvider;
    this.recordingLifecycleCoordinatorProvider = recordingLifecycleCoordinatorProvider;
    this.quotaProvider = quotaProvider;
    this.paywallProvider = paywallProvider;
    this.settingsRepositoryProvider = settingsRepositoryProvider;
    this.entitlementRepositoryProvider = entitlementRepositoryProvider;
  }

  @Override
  public HomeViewModel get() {
    // Left-to-right evaluation resolves the context first and the entitlement repository last. An
    // exception from any provider stops construction before the later providers run.
    return newInstance(appContextProvider.get(), memoryUiStatePresenterProvider.get(), setMemoryEnabledUseCaseProvider.get(), recordingLifecycleCoordinatorProvider.get(), quotaProvider.get(), paywallProvider.get(), settingsRepositoryProvider.get(), entitlementRepositoryProvider.get());
  }

  /**
   * Static counterpart of the constructor, taking the eight providers in the same order.
   */
  public static HomeViewModel_Factory create(Provider<Context> appContextProvider,
      Provider<MemoryUiStatePresenter> memoryUiStatePresenterProvider,
      Provider<SetMemoryEnabledUseCase> setMemoryEnabledUseCaseProvider,
      Provider<RecordingLifecycleCoordinator> recordingLifecycleCoordinatorProvider,
      Provider<EnforceStorageQuotaUseCase> quotaProvider,
      Provider<PremiumPaywallCoordinator> paywallProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<EntitlementRepository> entitlementRepositoryProvider) {
    return new HomeViewModel_Factory(appContextProvider, memoryUiStatePresenterProvider, setMemoryEnabledUseCaseProvider, recordingLifecycleCoordinatorProvider, quotaProvider, paywallProvider, settingsRepositoryProvider, entitlementRepositoryProvider);
  }

  /**
   * Constructs the view model from dependencies that are already resolved, so get() and any direct
   * caller share one construction path. Parameter order must match both the HomeViewModel
   * constructor and the provider order in get().
   */
  public static HomeViewModel newInstance(Context appContext,
      MemoryUiStatePresenter memoryUiStatePresenter,
      SetMemoryEnabledUseCase setMemoryEnabledUseCase,
      RecordingLifecycleCoordinator recordingLifecycleCoordinator,
      EnforceStorageQuotaUseCase quota, PremiumPaywallCoordinator paywall,
      SettingsRepository settingsRepository, EntitlementRepository entitlementRepository) {
    return new HomeViewModel(appContext, memoryUiStatePresenter, setMemoryEnabledUseCase, recordingLifecycleCoordinator, quota, paywall, settingsRepository, entitlementRepository);
  }
}
