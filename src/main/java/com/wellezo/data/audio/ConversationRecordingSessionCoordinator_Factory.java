/*
 * Builds ConversationRecordingSessionCoordinator objects from the conversation recording
 * repository and a CoroutineDispatcher. create stores both providers, get resolves them in the
 * order repository, then dispatcher, and newInstance passes them to the constructor. Only the
 * dispatcher type is fixed here, so which dispatcher arrives depends on the binding behind
 * ioDispatcherProvider.
 */
package com.wellezo.data.audio;

import com.wellezo.domain.repository.ConversationRecordingRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class ConversationRecordingSessionCoordinator_Factory implements Factory<ConversationRecordingSessionCoordinator> {
  private final Provider<ConversationRecordingRepository> conversationRecordingRepositoryProvider;

  /**
   * Holds a Provider of CoroutineDispatcher. Only the type is checked here, so any dispatcher
   * bound for this injection point is passed through.
   */
  private final Provider<CoroutineDispatcher> ioDispatcherProvider;

  public ConversationRecordingSessionCoordinator_Factory(
      Provider<ConversationRecordingRepository> conversationRecordingRepositoryProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider) {
    this.conversationRecordingRepositoryProvider = conversationRecordingRepositoryProvider;
    this.ioDispatcherProvider = ioDispatcherProvider;
  }

  @Override
  public ConversationRecordingSessionCoordinator get() {
    // The repository is resolved before the dispatcher. If the repository provider throws, the
    // dispatcher is never requested, and a new coordinator is constructed on every call.
    return newInstance(conversationRecordingRepositoryProvider.get(), ioDispatcherProvider.get());
  }

  public static ConversationRecordingSessionCoordinator_Factory create(
      Provider<ConversationRecordingRepository> conversationRecordingRepositoryProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider) {
    return new ConversationRecordingSessionCoordinator_Factory(conversationRecordingRepositoryProvider, ioDispatcherProvider);
  }

  public static ConversationRecordingSessionCoordinator newInstance(
      ConversationRecordingRepository conversationRecordingRepository,
      CoroutineDispatcher ioDispatcher) {
    return new ConversationRecordingSessionCoordinator(conversationRecordingRepository, ioDispatcher);
  }
}
