/*
 * Creates PaywallCoordinatorViewModel for injection. Each time get() runs, it draws a
 * PremiumPaywallCoordinator from the stored provider and hands it to the constructor through
 * newInstance.
 */
package com.wellezo.presentation.navigation;

import com.wellezo.domain.premium.PremiumPaywallCoordinator;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PaywallCoordinatorViewModel_Factory implements Factory<PaywallCoordinatorViewModel> {
  private final Provider<PremiumPaywallCoordinator> premiumPaywallCoordinatorProvider;

  public PaywallCoordinatorViewModel_Factory(
      Provider<PremiumPaywallCoordinator> premiumPaywallCoordinatorProvider) {
    this.premiumPaywallCoordinatorProvider = premiumPaywallCoordinatorProvider;
  }

  /**
   * There is no caching, so repeated calls give distinct view model objects, even if the
   * coordinator behind them is shared.
   */
  @Override
  public PaywallCoordinatorViewModel get() {
    return newInstance(premiumPaywallCoordinatorProvider.get());
  }

  public static PaywallCoordinatorViewModel_Factory create(
      Provider<PremiumPaywallCoordinator> premiumPaywallCoordinatorProvider) {
    return new PaywallCoordinatorViewModel_Factory(premiumPaywallCoordinatorProvider);
  }

  /**
   * Lets a caller build the view model from a coordinator it already holds, without going through
   * the provider.
   */
  public static PaywallCoordinatorViewModel newInstance(
      PremiumPaywallCoordinator premiumPaywallCoordinator) {
    return new PaywallCoordinatorViewModel(premiumPaywallCoordinator);
  }
}
