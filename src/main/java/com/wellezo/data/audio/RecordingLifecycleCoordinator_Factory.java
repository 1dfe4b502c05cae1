/*
 * Builds a RecordingLifecycleCoordinator for Dagger from twelve providers, covering settings,
 * entitlements, history, storage quota, permissions, the start and stop use cases, notifications,
 * the microphone capturer, telemetry, the application coroutine scope and recording storage. Each
 * get() resolves all twelve providers again and passes the results positionally to the
 * coordinator's constructor. The microphone capturer provider is typically backed by
 * MicrophoneAudioCapturer_Factory, so building a coordinator can trigger that capturer's whole
 * provider chain. create() wraps providers, and newInstance() builds from resolved objects.
 */
package com.wellezo.data.audio;

import com.wellezo.core.permissions.AndroidPermissionManager;
import com.wellezo.data.storage.RecordingStorage;
import com.wellezo.domain.repository.EntitlementRepository;
import com.wellezo.domain.repository.RecordingHistoryRepository;
import com.wellezo.domain.repository.SettingsRepository;
import com.wellezo.domain.usecases.EnforceStorageQuotaUseCase;
import com.wellezo.domain.usecases.StartRecordingUseCase;
import com.wellezo.domain.usecases.StopRecordingUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

/**
 * Holds providers only. No dependency is touched until get() is called.
 */
public final class RecordingLifecycleCoordinator_Factory implements Factory<RecordingLifecycleCoordinator> {
  private final Provider<SettingsRepository> settingsRepositoryProvider;

  private final Provider<EntitlementRepository> entitlementRepositoryProvider;

  private final Provider<RecordingHistoryRepository> historyRepositoryProvider;

  /**
   * The quota use case is stored as quotaProvider, and newInstance takes it under the name quota.
   * Both refer to EnforceStorageQuotaUseCase.
   */
  private final Provider<EnforceStorageQuotaUseCase> quotaProvider;

  private final Provider<AndroidPermissionManager> permissionManagerProvider;

  private final Provider<StartRecordingUseCase> startRecordingProvider;

  private final Provider<StopRecordingUseCase> stopRecordingProvider;

  private final Provider<RecordingNotificationManager> notificationManagerProvider;

  private final Provider<MicrophoneAudioCapturer> microphoneAudioCapturerProvider;

  private final Provider<ConversationDebugTelemetry> conversationDebugTelemetryProvider;

  /**
   * Provides the CoroutineScope passed on as the coordinator's application scope. Its lifetime is
   * decided by whoever binds the provider, not here.
   */
  private final Provider<CoroutineScope> applicationScopeProvider;

  private final Provider<RecordingStorage> recordingStorageProvider;

  /**
   * Assigns the twelve providers without calling any of them, so construction cannot fail because
   * of a dependency.
   */
  public RecordingLifecycleCoordinator_Factory(
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<EntitlementRepository> entitlementRepositoryProvider,
      Provider<RecordingHistoryRepository> historyRepositoryProvider,
      Provider<EnforceStorageQuotaUseCase> quotaProvider,
      Provider<AndroidPermissionManager> permissionManagerProvider,
      Provider<StartRecordingUseCase> startRecordingProvider,
      Provider<StopRecordingUseCase> stopRecordingProvider,
      Provider<RecordingNotificationManager> notificationManagerProvider,
      Provider<MicrophoneAudioCapturer> microphoneAudioCapturerProvider,
      Provider<ConversationDebugTelemetry> conversationDebugTelemetryProvider,
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<RecordingStorage> recordingStorageProvider) {
    this.settingsRepositoryProvider = settingsRepositoryProvider;
    this.entitlementRepositoryProvider = entitlementRepositoryProvider;
    this.historyRepositoryProvider = historyRepositoryProvider;
    this.quotaProvider = quotaProvider;
    this.permissionManagerProvider = permissionManagerProvider;
    this.startRecordingProvider = startRecordingProvider;
    this.stopRecordingProvider = stopRecordingProvider;
    this.notificationManagerProvider = notificationManagerProvider;
    this.microphoneAudioCapturerProvider = microphoneAudioCapturerProvider;
    this.conversationDebugTelemetryProvider = conversationDebugTelemetryProvider;
    this.applicationScopeProvider = applicationScopeProvider;
    this.recordingStorageProvider = recordingStorageProvider;
  }

  @Override
  public RecordingLifecycleCoordinator get() {
    // Calls every provider's get() in parameter order. If the microphone capturer provider is
    // unscoped, each call here also builds a fresh capturer along with its eleven dependencies.
    // Any provider that throws aborts before the coordinator exists.
    return newInstance(settingsRepositoryProvider.get(), entitlementRepositoryProvider.get(), historyRepositoryProvider.get(), quotaProvider.get(), permissionManagerProvider.get(), startRecordingProvider.get(), stopRecordingProvider.get(), notificationManagerProvider.get(), microphoneAudioCapturerProvider.get(), conversationDebugTelemetryProvider.get(), applicationScopeProvider.get(), recordingStorageProvider.get());
  }

  /**
   * Static wrapper with the same parameter order as the constructor. Every type is distinct, so a
   * misordered call fails to compile.
   */
  public static RecordingLifecycleCoordinator_Factory create(
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<EntitlementRepository> entitlementRepositoryProvider,
      Provider<RecordingHistoryRepository> historyRepositoryProvider,
      Provider<EnforceStorageQuotaUseCase> quotaProvider,
      Provider<AndroidPermissionManager> permissionManagerProvider,
      Provider<StartRecordingUseCase> startRecordingProvider,
      Provider<StopRecordingUseCase> stopRecordingProvider,
      Provider<RecordingNotificationManager> notificationManagerProvider,
      Provider<MicrophoneAudioCapturer> microphoneAudioCapturerProvider,
      Provider<ConversationDebugTelemetry> conversationDebugTelemetryProvider,
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<RecordingStorage> recordingStorageProvider) {
    return new RecordingLifecycleCoordinator_Factory(settingsRepositoryProvider, entitlementRepositoryProvider, historyRepositoryProvider, quotaProvider, permissionManagerProvider, startRecordingProvider, stopRecordingProvider, notificationManagerProvider, microphoneAudioCapturerProvider, conversationDebugTelemetryProvider, applicationScopeProvider, recordingStorageProvider);
  }

  /**
   * Builds the coordinator directly from resolved objects. get() uses this same path, so wiring
   * stays identical whether or not providers are involved.
   */
  public static RecordingLifecycleCoordinator newInstance(SettingsRepository settingsRepository,
      EntitlementRepository entitlementRepository, RecordingHistoryRepository historyRepository,
      EnforceStorageQuotaUseCase quota, AndroidPermissionManager permissionManager,
      StartRecordingUseCase startRecording, StopRecordingUseCase stopRecording,
      RecordingNotificationManager notificationManager,
      MicrophoneAudioCapturer microphoneAudioCapturer,
      ConversationDebugTelemetry conversationDebugTelemetry, CoroutineScope applicationScope,
      RecordingStorage recordingStorage) {
    return new RecordingLifecycleCoordinator(settingsRepository, entitlementRepository, historyRepository, quota, permissionManager, startRecording, stopRecording, notificationManager, microphoneAudioCapturer, conversationDebugTelemetry, applicationScope, recordingStorage);
  }
}
