/*
 * Builds a PaywallViewModel from eight dependencies: the application context, the entitlement,
 * settings and payment repositories, the premium paywall coordinator, a trial activation notifier,
 * network connectivity and the payment preferences store. A factory instance holds one provider
 * per dependency. get resolves all eight in constructor order and passes them to newInstance,
 * which constructs a fresh view model. create just wraps the providers, so no dependency is
 * requested until get runs.
 */
package com.wellezo.presentation.screens.paywall;

import android.content.Context;

import com.wellezo.data.storage.PaymentPreferencesDataStore;
import com.wellezo.domain.network.NetworkConnectivity;
import com.wellezo.domain.premium.PremiumPaywallCoordinator;
import com.wellezo.domain.premium.TrialActivationNotifier;
import com.wellezo.domain.repository.EntitlementRepository;
import com.wellezo.domain.repository.PaymentRepository;
import com.wellezo.domain.repository.SettingsRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PaywallViewModel_Factory implements Factory<PaywallViewModel> {
  /**
   * Each field holds a provider rather than a value, so the dependency is fetched when get runs,
   * not when the factory is built. The scope of each binding decides whether repeated get calls
   * share that dependency.
   */
  private final Provider<Context> appContextProvider;

  private final Provider<EntitlementRepository> entitlementRepositoryProvider;

  private final Provider<SettingsRepository> settingsRepositoryProvider;

  private final Provider<PremiumPaywallCoordinator> premiumPaywallCoordinatorProvider;

  private final Provider<TrialActivationNotifier> trialActivationNotifierProvider;

  private final Provider<PaymentRepository> paymentRepositoryProvider;

  private final Provider<NetworkConnectivity> networkConnectivityProvider;

  private final Provider<PaymentPreferencesDataStore> paymentPreferencesDataStoreProvider;

  public PaywallViewModel_Factory(Provider<Context> appContextProvider,
      Provider<EntitlementRepository> entitlementRepositoryProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<PremiumPaywallCoordinator> premiumPaywallCoordinatorProvider,
      Provider<TrialActivationNotifier> trialActivationNotifierProvider,
      Provider<PaymentRepository> paymentRepositoryProvider,
      Provider<NetworkConnectivity> networkConnectivityProvider,
      Provider<PaymentPreferencesDataStore> paymentPreferencesDataStoreProvider) {
    this.appContextProvider = appContextProvider;
    this.entitlementRepositoryProvider = entitlementRepositoryProvider;
    this.settingsRepositoryProvider = settingsRepositoryProvider;
    this.premiumPaywallCoordinatorProvider = premiumPaywallCoordinatorProvider;
    this.trialActivationNotifierProvider = trialActivationNotifierProvider;
    this.paymentRepositoryProvider = paymentRepositoryProvider;
    this.networkConnectivityProvider = networkConnectivityProvider;
    this.paymentPreferencesDataStoreProvider = paymentPreferencesDataStoreProvider;
  }

  @Override
  public PaywallViewModel get() {
    // Resolution runs from the context first to the payment preferences store last. If any
    // provider throws, the ones after it are not asked and no view model is returned.
    return newInstance(appContextProvider.get(), entitlementRepositoryProvider.get(), settingsRepositoryProvider.get(), premiumPaywallCoordinatorProvider.get(), trialActivationNotifierProvider.get(), paymentRepositoryProvider.get(), networkConnectivityProvider.get(), paymentPreferencesDataStoreProvider.get());
  }

  public static PaywallViewModel_Factory create(Provider<Context> appContextProvider,
      Provider<EntitlementRepository> entitlementRepositoryProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<PremiumPaywallCoordinator> premiumPaywallCoordinatorProvider,
      Provider<TrialActivationNotifier> trialActivationNotifierProvider,
      Provider<PaymentRepository> paymentRepositoryProvider,
      Provider<NetworkConnectivity> networkConnectivityProvider,
      Provider<PaymentPreferencesDataStore> paymentPreferencesDataStoreProvider) {
    // The eight parameters all have distinct types, so passing them in the wrong order fails to
    // compile rather than wiring the wrong dependency.
    return new PaywallViewModel_Factory(appContextProvider, entitlementRepositoryProvider, settingsRepositoryProvider, premiumPaywallCoordinatorProvider, trialActivationNotifierProvider, paymentRepositoryProvider, networkConnectivityProvider, paymentPreferencesDataStoreProvider);
  }

  public static PaywallViewModel newInstance(Context appContext,
      EntitlementRepository entitlementRepository, SettingsRepository settingsRepository,
      PremiumPaywallCoordinator premiumPaywallCoordinator,
      TrialActivationNotifier trialActivationNotifier, PaymentRepository paymentRepository,
      NetworkConnectivity networkConnectivity,
      PaymentPreferencesDataStore paymentPreferencesDataStore) {
    // Arguments pass straight through to the constructor, so any change to the PaywallViewModel
    // constructor must be mirrored in the fields, constructor, get and create of this factory.
    return new PaywallViewModel(appContext, entitlementRepository, settingsRepository, premiumPaywallCoordinator, trialActivationNotifier, paymentRepository, networkConnectivity, paymentPreferencesDataStore);
  }
}
