/*
 * Fills the recording boot receiver's one injected field, its lifecycle coordinator, after the
 * receiver has been created outside Dagger. The injector keeps a provider and resolves it on each
 * injectMembers call. A receiver that is injected twice may therefore get a different coordinator
 * instance, unless the provider is scoped.
 */
package com.wellezo.data.audio;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RecordingBootReceiver_MembersInjector implements MembersInjector<RecordingBootReceiver> {
  private final Provider<RecordingLifecycleCoordinator> recordingLifecycleCoordinatorProvider;

  public RecordingBootReceiver_MembersInjector(
      Provider<RecordingLifecycleCoordinator> recordingLifecycleCoordinatorProvider) {
    this.recordingLifecycleCoordinatorProvider = recordingLifecycleCoordinatorProvider;
  }

  public static MembersInjector<RecordingBootReceiver> create(
      Provider<RecordingLifecycleCoordinator> recordingLifecycleCoordinatorProvider) {
    return new RecordingBootReceiver_MembersInjector(recordingLifecycleCoordinatorProvider);
  }

  @Override
  public void injectMembers(RecordingBootReceiver instance) {
    // The provider is resolved here rather than at construction, so the coordinator is built no
    // earlier than the first injection.
    injectRecordingLifecycleCoordinator(instance, recordingLifecycleCoordinatorProvider.get());
  }

  /**
   * Writes the field directly, which requires the receiver's field to be non-private and in this
   * package. The static form allows injection with a coordinator the caller already holds.
   */
  public static void injectRecordingLifecycleCoordinator(RecordingBootReceiver instance,
      RecordingLifecycleCoordinator recordingLifecycleCoordinator) {
    instance.recordingLifecycleCoordinator = recordingLifecycleCoordinator;
  }
}
