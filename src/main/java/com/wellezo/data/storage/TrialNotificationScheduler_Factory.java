/*
 * Builds TrialNotificationScheduler objects for Dagger from three providers: a Context, the
 * domain-layer EntitlementRepository and a CoroutineScope. Each get() resolves them and passes
 * them to newInstance, which calls the constructor.
 */
package com.wellezo.data.storage;

import android.content.Context;

import com.wellezo.domain.repository.EntitlementRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class TrialNotificationScheduler_Factory implements Factory<TrialNotificationScheduler> {
  private final Provider<Context> contextProvider;

  private final Provider<EntitlementRepository> entitlementProvider;

  private final Provider<CoroutineScope> scopeProvider;

  public TrialNotificationScheduler_Factory(Provider<Context> contextProvider,
      Provider<EntitlementRepository> entitlementProvider,
      Provider<CoroutineScope> scopeProvider) {
    this.contextProvider = contextProvider;
    this.entitlementProvider = entitlementProvider;
    this.scopeProvider = scopeProvider;
  }

  @Override
  public TrialNotificationScheduler get() {
    // Each call resolves the providers again and returns a new scheduler.
    return newInstance(contextProvider.get(), entitlementProvider.get(), scopeProvider.get());
  }

  public static TrialNotificationScheduler_Factory create(Provider<Context> contextProvider,
      Provider<EntitlementRepository> entitlementProvider,
      Provider<CoroutineScope> scopeProvider) {
    return new TrialNotificationScheduler_Factory(contextProvider, entitlementProvider, scopeProvider);
  }

  /**
   * The arguments go to the constructor by position, as context, entitlement, scope.
   */
  public static TrialNotificationScheduler newInstance(Context context,
      EntitlementRepository entitlement, CoroutineScope scope) {
    return new TrialNotificationScheduler(context, entitlement, scope);
  }
}
