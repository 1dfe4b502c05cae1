/*
 * Builds ExportDestinationViewModel instances for dependency injection. The four providers passed
 * to the constructor are kept until get() runs. get() then draws one value from each provider and
 * passes them in a fixed order to newInstance, which calls the view model constructor. create()
 * and the public constructor are two ways to make the same factory.
 */
package com.wellezo.presentation.export;

import android.content.Context;

import com.wellezo.domain.premium.PremiumPaywallCoordinator;
import com.wellezo.domain.repository.EntitlementRepository;
import com.wellezo.domain.repository.RecordingExportRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ExportDestinationViewModel_Factory implements Factory<ExportDestinationViewModel> {
  private final Provider<RecordingExportRepository> exportsProvider;

  private final Provider<EntitlementRepository> entitlementsProvider;

  private final Provider<PremiumPaywallCoordinator> paywallProvider;

  private final Provider<Context> contextProvider;

  public ExportDestinationViewModel_Factory(Provider<RecordingExportRepository> exportsProvider,
      Provider<EntitlementRepository> entitlementsProvider,
      Provider<PremiumPaywallCoordinator> paywallProvider, Provider<Context> contextProvider) {
    this.exportsProvider = exportsProvider;
    this.entitlementsProvider = entitlementsProvider;
    this.paywallProvider = paywallProvider;
    this.contextProvider = contextProvider;
  }

  /**
   * Each call asks every provider again and constructs a new view model, since nothing is cached
   * here. Whether the repositories, coordinator and context are shared between view models depends
   * on how those providers are bound.
   */
  @Override
  public ExportDestinationViewModel get() {
    return newInstance(exportsProvider.get(), entitlementsProvider.get(), paywallProvider.get(), contextProvider.get());
  }

  public static ExportDestinationViewModel_Factory create(
      Provider<RecordingExportRepository> exportsProvider,
      Provider<EntitlementRepository> entitlementsProvider,
      Provider<PremiumPaywallCoordinator> paywallProvider, Provider<Context> contextProvider) {
    return new ExportDestinationViewModel_Factory(exportsProvider, entitlementsProvider, paywallProvider, contextProvider);
  }

  /**
   * Builds the view model from values the caller already holds, with no providers involved. The
   * argument order must match the view model constructor: exports, entitlements, paywall, context.
   */
  public static ExportDestinationViewModel newInstance(RecordingExportRepository exports,
      EntitlementRepository entitlements, PremiumPaywallCoordinator paywall, Context context) {
    return new ExportDestinationViewModel(exports, entitlements, paywall, context);
  }
}
