/*
 * Creates TrialActivationViewModel for injection. get() takes a TrialActivationNotifier from the
 * stored provider and passes it to the constructor through newInstance.
 */
package com.wellezo.presentation.navigation;

import com.wellezo.domain.premium.TrialActivationNotifier;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TrialActivationViewModel_Factory implements Factory<TrialActivationViewModel> {
  private final Provider<TrialActivationNotifier> trialActivationNotifierProvider;

  public TrialActivationViewModel_Factory(
      Provider<TrialActivationNotifier> trialActivationNotifierProvider) {
    this.trialActivationNotifierProvider = trialActivationNotifierProvider;
  }

  /**
   * Builds a new view model on every call, since this factory keeps no instance.
   */
  @Override
  public TrialActivationViewModel get() {
    return newInstance(trialActivationNotifierProvider.get());
  }

  public static TrialActivationViewModel_Factory create(
      Provider<TrialActivationNotifier> trialActivationNotifierProvider) {
    return new TrialActivationViewModel_Factory(trialActivationNotifierProvider);
  }

  /**
   * Constructs the view model directly from a notifier the caller supplies, bypassing the
   * provider.
   */
  public static TrialActivationViewModel newInstance(
      TrialActivationNotifier trialActivationNotifier) {
    return new TrialActivationViewModel(trialActivationNotifier);
  }
}
