/*
 * Fills two fields of a ResumeMemoryReceiver that was created outside Dagger: the recording
 * lifecycle coordinator and the application coroutine scope. Both come from providers resolved on
 * every injectMembers call. Repeated injection can therefore replace the fields with new
 * instances, unless the providers are scoped. The static per-field methods let a caller set either
 * field with an object it already holds.
 */
package com.wellezo.data.audio;

import dagger.MembersInjector;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

/**
 * Stores providers rather than values, so neither dependency is built until a receiver is actually
 * injected.
 */
public final class ResumeMemoryReceiver_MembersInjector implements MembersInjector<ResumeMemoryReceiver> {
  private final Provider<RecordingLifecycleCoordinator> recordingLifecycleCoordinatorProvider;

  private final Provider<CoroutineScope> applicationScopeProvider;

  /**
   * Assigns both providers without calling them, so construction never resolves the coordinator or
   * scope.
   */
  public ResumeMemoryReceiver_MembersInjector(
      Provider<RecordingLifecycleCoordinator> recordingLifecycleCoordinatorProvider,
      Provider<CoroutineScope> applicationScopeProvider) {
    this.recordingLifecycleCoordinatorProvider = recordingLifecycleCoordinatorProvider;
    this.applicationScopeProvider = applicationScopeProvider;
  }

  public static MembersInjector<ResumeMemoryReceiver> create(
      Provider<RecordingLifecycleCoordinator> recordingLifecycleCoordinatorProvider,
      Provider<CoroutineScope> applicationScopeProvider) {
    return new ResumeMemoryReceiver_MembersInjector(recordingLifecycleCoordinatorProvider, applicationScopeProvider);
  }

  @Override
  public void injectMembers(ResumeMemoryReceiver instance) {
    // The coordinator is set before the scope. Each field is assigned on its own, so if the scope
    // provider throws, the coordinator field is already set and the scope field is left unchanged.
    injectRecordingLifecycleCoordinator(instance, recordingLifecycleCoordinatorProvider.get());
    injectApplicationScope(instance, applicationScopeProvider.get());
  }

  /**
   * Writes the receiver's field directly, which needs that field to be non-private and in this
   * package.
   */
  public static void injectRecordingLifecycleCoordinator(ResumeMemoryReceiver instance,
      RecordingLifecycleCoordinator recordingLifecycleCoordinator) {
    instance.recordingLifecycleCoordinator = recordingLifecycleCoordinator;
  }

  /**
   * Assigns the scope the receiver will use. Its lifetime is that of the bound application scope,
   * not the receiver's.
   */
  public static void injectApplicationScope(ResumeMemoryReceiver instance,
      CoroutineScope applicationScope) {
    instance.applicationScope = applicationScope;
  }
}
