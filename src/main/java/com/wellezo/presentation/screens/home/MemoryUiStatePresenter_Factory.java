/*
 * Builds MemoryUiStatePresenter instances from five providers: a settings repository, a
 * storage-quota use case, a microphone capturer, a permission manager and an application coroutine
 * scope. get() resolves each provider once, in that order, and passes the values to newInstance,
 * which invokes the presenter constructor. create is a static equivalent of the constructor. No
 * presenter is cached here, so each get() creates a new one.
 */
package com.wellezo.presentation.screens.home;

import com.wellezo.core.permissions.AndroidPermissionManager;
import com.wellezo.data.audio.MicrophoneAudioCapturer;
import com.wellezo.domain.repository.SettingsRepository;
import com.wellezo.domain.usecases.EnforceStorageQuotaUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class MemoryUiStatePresenter_Factory implements Factory<MemoryUiStatePresenter> {
  private final Provider<SettingsRepository> settingsRepositoryProvider;

  private final Provider<EnforceStorageQuotaUseCase> quotaProvider;

  private final Provider<MicrophoneAudioCapturer> microphoneAudioCapturerProvider;

  private final Provider<AndroidPermissionManager> permissionManagerProvider;

  /**
   * The coroutine scope is supplied like any other dependency, so its lifetime is set by whatever
   * binding provides it, not by this factory.
   */
  private final Provider<CoroutineScope> applicationScopeProvider;

  public MemoryUiStatePresenter_Factory(Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<EnforceStorageQuotaUseCase> quotaProvider,
      Provider<MicrophoneAudioCapturer> microphoneAudioCapturerProvider,
      Provider<AndroidPermissionManager> permissionManagerProvider,
      Provider<CoroutineScope> applicationScopeProvider) {
    this.settingsRepositoryProvider = settingsRepositoryProvider;
    this.quotaProvider = quotaProvider;
    this.microphoneAudioCapturerProvider = microphoneAudioCapturerProvider;
    this.permissionManagerProvider = permissionManagerProvider;
    this.applicationScopeProvider = applicationScopeProvider;
  }

  @Override
  public MemoryUiStatePresenter get() {
    // Arguments are evaluated left to right, so the settings repository is fetched first and the
    // scope last. If any provider throws, the presenter is not built.
    return newInstance(settingsRepositoryProvider.get(), quotaProvider.get(), microphoneAudioCapturerProvider.get(), permissionManagerProvider.get(), applicationScopeProvider.get());
  }

  public static MemoryUiStatePresenter_Factory create(
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<EnforceStorageQuotaUseCase> quotaProvider,
      Provider<MicrophoneAudioCapturer> microphoneAudioCapturerProvider,
      Provider<AndroidPermissionManager> permissionManagerProvider,
      Provider<CoroutineScope> applicationScopeProvider) {
    return new MemoryUiStatePresenter_Factory(settingsRepositoryProvider, quotaProvider, microphoneAudioCapturerProvider, permissionManagerProvider, applicationScopeProvider);
  }

  /**
   * Lets callers construct a presenter from resolved dependencies, including a CoroutineScope of
   * their choice, without going through the providers.
   */
  public static MemoryUiStatePresenter newInstance(SettingsRepository settingsRepository,
      EnforceStorageQuotaUseCase quota, MicrophoneAudioCapturer microphoneAudioCapturer,
      AndroidPermissionManager permissionManager, CoroutineScope applicationScope) {
    return new MemoryUiStatePresenter(settingsRepository, quota, microphoneAudioCapturer, permissionManager, applicationScope);
  }
}
