/*
 * Injects into an already created TrialBoundaryReceiver by assigning its scheduler and scope
 * fields directly. injectMembers resolves both providers and calls the two static setters, which
 * other code can also call on their own.
 */
package com.wellezo.data.storage;

import dagger.MembersInjector;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class TrialBoundaryReceiver_MembersInjector implements MembersInjector<TrialBoundaryReceiver> {
  private final Provider<TrialNotificationScheduler> schedulerProvider;

  private final Provider<CoroutineScope> scopeProvider;

  public TrialBoundaryReceiver_MembersInjector(
      Provider<TrialNotificationScheduler> schedulerProvider,
      Provider<CoroutineScope> scopeProvider) {
    this.schedulerProvider = schedulerProvider;
    this.scopeProvider = scopeProvider;
  }

  public static MembersInjector<TrialBoundaryReceiver> create(
      Provider<TrialNotificationScheduler> schedulerProvider,
      Provider<CoroutineScope> scopeProvider) {
    return new TrialBoundaryReceiver_MembersInjector(schedulerProvider, scopeProvider);
  }

  @Override
  public void injectMembers(TrialBoundaryReceiver instance) {
    // The fields are written directly, so TrialBoundaryReceiver must expose them to this package,
    // and the receiver must not read them before this runs.
    injectScheduler(instance, schedulerProvider.get());
    injectScope(instance, scopeProvider.get());
  }

  public static void injectScheduler(TrialBoundaryReceiver instance,
      TrialNotificationScheduler scheduler) {
    instance.scheduler = scheduler;
  }

  public static void injectScope(TrialBoundaryReceiver instance, CoroutineScope scope) {
    instance.scope = scope;
  }
}
