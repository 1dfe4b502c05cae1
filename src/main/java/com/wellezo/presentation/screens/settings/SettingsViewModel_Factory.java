/*
 * Builds SettingsViewModel objects for the dependency graph from nine providers. They span
 * settings storage, the recording-folder use case, entitlement, payment, trial notification and a
 * memory UI state presenter from the home screen package. The constructor or create() only keeps
 * the providers; get() draws one instance from each and forwards all nine to newInstance, which
 * invokes the view model constructor. Every get() yields a new view model.
 */
package com.wellezo.presentation.screens.settings;

import com.wellezo.data.storage.SettingsPreferencesDataStore;
import com.wellezo.domain.payment.backend.PaymentBackendApi;
import com.wellezo.domain.premium.PremiumPaywallCoordinator;
import com.wellezo.domain.premium.TrialActivationNotifier;
import com.wellezo.domain.repository.EntitlementRepository;
import com.wellezo.domain.repository.PaymentRepository;
import com.wellezo.domain.repository.SettingsRepository;
import com.wellezo.domain.usecases.SelectRecordingFolderUseCase;
import com.wellezo.presentation.screens.home.MemoryUiStatePresenter;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SettingsViewModel_Factory implements Factory<SettingsViewModel> {
  /**
   * Fields keep providers, so a dependency is fetched at get() time and may be a fresh or a shared
   * instance depending on that provider.
   */
  private final Provider<SettingsPreferencesDataStore> settingsPreferencesDataStoreProvider;

  private final Provider<SettingsRepository> settingsRepositoryProvider;

  private final Provider<SelectRecordingFolderUseCase> selectRecordingFolderUseCaseProvider;

  private final Provider<EntitlementRepository> entitlementRepositoryProvider;

  private final Provider<PremiumPaywallCoordinator> premiumPaywallCoordinatorProvider;

  private final Provider<PaymentRepository> paymentRepositoryProvider;

  private final Provider<PaymentBackendApi> paymentBackendApiProvider;

  private final Provider<TrialActivationNotifier> trialActivationNotifierProvider;

  private final Provider<MemoryUiStatePresenter> memoryUiStatePresenterProvider;

  /**
   * Keeps the nine providers without calling them or checking them for null, so building the
   * factory never triggers a dependency lookup.
   */
  public SettingsViewModel_Factory(
      Provider<SettingsPreferencesDataStore> settingsPreferencesDataStoreProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<SelectRecordingFolderUseCase> selectRecordingFolderUseCaseProvider,
      Provider<EntitlementRepository> entitlementRepositoryProvider,
      Provider<PremiumPaywallCoordinator> premiumPaywallCoordinatorProvider,
      Provider<PaymentRepository> paymentRepositoryProvider,
      Provider<PaymentBackendApi> paymentBackendApiProvider,
      Provider<TrialActivationNotifier> trialActivationNotifierProvider,
      Provider<MemoryUiStatePresenter> memoryUiStatePresenterProvider) {
    this.settingsPreferencesDataStoreProvider = settingsPreferencesDataStoreProvider;
    this.settingsRepositoryProvider = settingsRepositoryProvider;
    this.selectRecordingFolderUseCaseProvider = selectRecordingFolderUseCaseProvider;
    this.entitlementRepositoryProvider = entitlementRepositoryProvider;
    this.premiumPaywallCoordinatorProvider = premiumPaywallCoordinatorProvider;
    this.paymentRepositoryProvider = paymentRepositoryProvider;
    this.paymentBackendApiProvider = paymentBackendApiProvider;
    this.trialActivationNotifierProvider = trialActivationNotifierProvider;
    this.memoryUiStatePresenterProvider = memoryUiStatePresenterProvider;
  }

  @Override
  public SettingsViewModel get() {
    // Makes nine provider lookups per call, evaluated left to right. If, for example, the payment
    // backend provider throws, the trial notifier and presenter providers are never called and no
    // view model is returned.
    return newInstance(settingsPreferencesDataStoreProvider.get(), settingsRepositoryProvider.get(), selectRecordingFolderUseCaseProvider.get(), entitlementRepositoryProvider.get(), premiumPaywallCoordinatorProvider.get(), paymentRepositoryProvider.get(), paymentBackendApiProvider.get(), trialActivationNotifierProvider.get(), memoryUiStatePresenterProvider.get());
  }

  /**
   * Static equivalent of the constructor with identical parameter order. Any dependency change
   * must be mirrored in the fields, the constructor, get() and newInstance so the positions line
   * up.
   */
  public static SettingsViewModel_Factory create(
      Provider<SettingsPreferencesDataStore> settingsPreferencesDataStoreProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<SelectRecordingFolderUseCase> selectRecordingFolderUseCaseProvider,
      Provider<EntitlementRepository> entitlementRepositoryProvider,
      Provider<PremiumPaywallCoordinator> premiumPaywallCoordinatorProvider,
      Provider<PaymentRepository> paymentRepositoryProvider,
      Provider<PaymentBackendApi> paymentBackendApiProvider,
      Provider<TrialActivationNotifier> trialActivationNotifierProvider,
      Provider<MemoryUiStatePresenter> memoryUiStatePresenterProvider) {
    return new SettingsViewModel_Factory(settingsPreferencesDataStoreProvider, settingsRepositoryProvider, selectRecordingFolderUseCaseProvider, entitlementRepositoryProvider, premiumPaywallCoordinatorProvider, paymentRepositoryProvider, paymentBackendApiProvider, trialActivationNotifierProvider, memoryUiStatePresenterProvider);
  }

  /**
   * Direct construction path that takes finished instances instead of providers. Because the nine
   * parameter types all differ, misordered arguments are a compile error rather than a silent
   * swap.
   */
  public static SettingsViewModel newInstance(
      SettingsPreferencesDataStore settingsPreferencesDataStore,
      SettingsRepository settingsRepository,
      SelectRecordingFolderUseCase selectRecordingFolderUseCase,
      EntitlementRepository entitlementRepository,
      PremiumPaywallCoordinator premiumPaywallCoordinator, PaymentRepository paymentRepository,
      PaymentBackendApi paymentBackendApi, TrialActivationNotifier trialActivationNotifier,
      MemoryUiStatePresenter memoryUiStatePresenter) {
    // No caching: each call constructs a separate SettingsViewModel.
    return new SettingsViewModel(settingsPreferencesDataStore, settingsRepository, selectRecordingFolderUseCase, entitlementRepository, premiumPaywallCoordinator, paymentRepository, paymentBackendApi, trialActivationNotifier, memoryUiStatePresenter);
  }
}
