/*
 * Fills the dependency fields of an AudioRecordingForegroundService that already exists, instead
 * of passing them through a constructor. The fourteen providers are stored once, either by the
 * constructor or through create, and are not read at that point. Each injectMembers call asks
 * every provider for a value and writes it into the matching field through one of the static
 * inject methods. Because those methods assign the fields directly, the fields must be visible
 * from this package. No field holds a value until injectMembers or an individual inject method has
 * run on the instance.
 */
package com.wellezo.data.audio;

import com.wellezo.core.permissions.AndroidPermissionManager;
import com.wellezo.data.safety.BatteryLevelReader;
import com.wellezo.domain.repository.ConversationRecordingRepository;
import com.wellezo.domain.repository.SettingsRepository;
import com.wellezo.domain.repository.VoiceActivityRepository;
import com.wellezo.domain.storage.StorageLocationProvider;
import com.wellezo.domain.usecases.EnforceStorageQuotaUseCase;

import dagger.MembersInjector;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class AudioRecordingForegroundService_MembersInjector implements MembersInjector<AudioRecordingForegroundService> {
  /**
   * Every provider field is read on each injectMembers call and never when the injector is built.
   * A provider that returns a new object per get therefore gives each injected service its own
   * copy, while a provider that always returns the same object makes the services share it.
   */
  private final Provider<MicrophoneAudioCapturer> microphoneAudioCapturerProvider;

  private final Provider<AndroidPermissionManager> permissionManagerProvider;

  private final Provider<RecordingNotificationManager> recordingNotificationManagerProvider;

  private final Provider<RecordingStateHolder> recordingStateHolderProvider;

  private final Provider<VoiceActivityRepository> voiceActivityRepositoryProvider;

  private final Provider<ConversationRecordingRepository> conversationRecordingRepositoryProvider;

  private final Provider<ConversationRecordingSessionCoordinator> conversationRecordingSessionCoordinatorProvider;

  private final Provider<SettingsRepository> settingsRepositoryProvider;

  private final Provider<ConversationDebugTelemetry> conversationDebugTelemetryProvider;

  private final Provider<BatteryLevelReader> batteryLevelReaderProvider;

  /**
   * Unlike the other provider fields, this one carries the same name as the service field it
   * feeds. It is a Provider of StorageLocationProvider, so get returns the StorageLocationProvider
   * itself.
   */
  private final Provider<StorageLocationProvider> storageLocationProvider;

  /**
   * Feeds the service field named enforceStorageQuota, which has no UseCase suffix even though its
   * type does.
   */
  private final Provider<EnforceStorageQuotaUseCase> enforceStorageQuotaProvider;

  /**
   * Only the CoroutineScope type is fixed here. The service stores whatever scope this provider
   * returns in its applicationScope field.
   */
  private final Provider<CoroutineScope> applicationScopeProvider;

  private final Provider<RecordingSessionOwnership> sessionOwnershipProvider;

  /**
   * Only stores the providers and calls get on none of them, so building the injector creates no
   * dependency. create passes its arguments in this same order.
   */
  public AudioRecordingForegroundService_MembersInjector(
      Provider<MicrophoneAudioCapturer> microphoneAudioCapturerProvider,
      Provider<AndroidPermissionManager> permissionManagerProvider,
      Provider<RecordingNotificationManager> recordingNotificationManagerProvider,
      Provider<RecordingStateHolder> recordingStateHolderProvider,
      Provider<VoiceActivityRepository> voiceActivityRepositoryProvider,
      Provider<ConversationRecordingRepository> conversationRecordingRepositoryProvider,
      Provider<ConversationRecordingSessionCoordinator> conversationRecordingSessionCoordinatorProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<ConversationDebugTelemetry> conversationDebugTelemetryProvider,
      Provider<BatteryLevelReader> batteryLevelReaderProvider,
      Provider<StorageLocationProvider> storageLocationProvider,
      Provider<EnforceStorageQuotaUseCase> enforceStorageQuotaProvider,
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<RecordingSessionOwnership> sessionOwnershipProvider) {
    this.microphoneAudioCapturerProvider = microphoneAudioCapturerProvider;
    this.permissionManagerProvider = permissionManagerProvider;
    this.recordingNotificationManagerProvider = recordingNotificationManagerProvider;
    this.recordingStateHolderProvider = recordingStateHolderProvider;
    this.voiceActivityRepositoryProvider = voiceActivityRepositoryProvider;
    this.conversationRecordingRepositoryProvider = conversationRecordingRepositoryProvider;
    this.conversationRecordingSessionCoordinatorProvider = conversationRecordingSessionCoordinatorProvider;
    this.settingsRepositoryProvider = settingsRepositoryProvider;
    this.conversationDebugTelemetryProvider = conversationDebugTelemetryProvider;
    this.batteryLevelReaderProvider = batteryLevelReaderProvider;
    this.storageLocationProvider = storageLocationProvider;
    this.enforceStorageQuotaProvider = enforceStorageQuotaProvider;
    this.applicationScopeProvider = applicationScopeProvider;
    this.sessionOwnershipProvider = sessionOwnershipProvider;
  }

  /**
   * Returns the injector typed as the MembersInjector interface and hands all fourteen providers
   * to the constructor unchanged. Callers hold the interface, so they see nothing but
   * injectMembers.
   */
  public static MembersInjector<AudioRecordingForegroundService> create(
      Provider<MicrophoneAudioCapturer> microphoneAudioCapturerProvider,
      Provider<AndroidPermissionManager> permissionManagerProvider,
      Provider<RecordingNotificationManager> recordingNotificationManagerProvider,
      Provider<RecordingStateHolder> recordingStateHolderProvider,
      Provider<VoiceActivityRepository> voiceActivityRepositoryProvider,
      Provider<ConversationRecordingRepository> conversationRecordingRepositoryProvider,
      Provider<ConversationRecordingSessionCoordinator> conversationRecordingSessionCoordinatorProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<ConversationDebugTelemetry> conversationDebugTelemetryProvider,
      Provider<BatteryLevelReader> batteryLevelReaderProvider,
      Provider<StorageLocationProvider> storageLocationProvider,
      Provider<EnforceStorageQuotaUseCase> enforceStorageQuotaProvider,
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<RecordingSessionOwnership> sessionOwnershipProvider) {
    return new AudioRecordingForegroundService_MembersInjector(microphoneAudioCapturerProvider, permissionManagerProvider, recordingNotificationManagerProvider, recordingStateHolderProvider, voiceActivityRepositoryProvider, conversationRecordingRepositoryProvider, conversationRecordingSessionCoordinatorProvider, settingsRepositoryProvider, conversationDebugTelemetryProvider, batteryLevelReaderProvider, storageLocationProvider, enforceStorageQuotaProvider, applicationScopeProvider, sessionOwnershipProvider);
  }

  @Override
  public void injectMembers(AudioRecordingForegroundService instance) {
    // The microphone capturer is written first. Nothing here makes a later field depend on it, so
    // the order of the lines only decides which fields are already set if a later get fails.
    injectMicrophoneAudioCapturer(instance, microphoneAudioCapturerProvider.get());
    injectPermissionManager(instance, permissionManagerProvider.get());
    injectRecordingNotificationManager(instance, recordingNotificationManagerProvider.get());
    injectRecordingStateHolder(instance, recordingStateHolderProvider.get());
    injectVoiceActivityRepository(instance, voiceActivityRepositoryProvider.get());
    injectConversationRecordingRepository(instance, conversationRecordingRepositoryProvider.get());
    // The coordinator is injected as its own field, next to the repository from the line above.
    // The service therefore holds both objects at once, and this class does not link them to each
    // other.
    injectConversationRecordingSessionCoordinator(instance, conversationRecordingSessionCoordinatorProvider.get());
    injectSettingsRepository(instance, settingsRepositoryProvider.get());
    injectConversationDebugTelemetry(instance, conversationDebugTelemetryProvider.get());
    injectBatteryLevelReader(instance, batteryLevelReaderProvider.get());
    injectStorageLocationProvider(instance, storageLocationProvider.get());
    injectEnforceStorageQuota(instance, enforceStorageQuotaProvider.get());
    // The scope is assigned like any other field. This class neither launches work in it nor
    // cancels it.
    injectApplicationScope(instance, applicationScopeProvider.get());
    // The session ownership object is written last, so it is the only field still unset if any
    // earlier provider throws.
    injectSessionOwnership(instance, sessionOwnershipProvider.get());
  }

  /**
   * Each static inject method writes exactly one field with no null check, so passing null stores
   * null. These methods can be called on their own to set a single field without touching the
   * providers.
   */
  public static void injectMicrophoneAudioCapturer(AudioRecordingForegroundService instance,
      MicrophoneAudioCapturer microphoneAudioCapturer) {
    instance.microphoneAudioCapturer = microphoneAudioCapturer;
  }

  public static void injectPermissionManager(AudioRecordingForegroundService instance,
      AndroidPermissionManager permissionManager) {
    instance.permissionManager = permissionManager;
  }

  public static void injectRecordingNotificationManager(AudioRecordingForegroundService instance,
      RecordingNotificationManager recordingNotificationManager) {
    instance.recordingNotificationManager = recordingNotificationManager;
  }

  public static void injectRecordingStateHolder(AudioRecordingForegroundService instance,
      RecordingStateHolder recordingStateHolder) {
    instance.recordingStateHolder = recordingStateHolder;
  }

  public static void injectVoiceActivityRepository(AudioRecordingForegroundService instance,
      VoiceActivityRepository voiceActivityRepository) {
    instance.voiceActivityRepository = voiceActivityRepository;
  }

  public static void injectConversationRecordingRepository(AudioRecordingForegroundService instance,
      ConversationRecordingRepository conversationRecordingRepository) {
    instance.conversationRecordingRepository = conversationRecordingRepository;
  }

  public static void injectConversationRecordingSessionCoordinator(
      AudioRecordingForegroundService instance,
      ConversationRecordingSessionCoordinator conversationRecordingSessionCoordinator) {
    instance.conversationRecordingSessionCoordinator = conversationRecordingSessionCoordinator;
  }

  public static void injectSettingsRepository(AudioRecordingForegroundService instance,
      SettingsRepository settingsRepository) {
    instance.settingsRepository = settingsRepository;
  }

  public static void injectConversationDebugTelemetry(AudioRecordingForegroundService instance,
      ConversationDebugTelemetry conversationDebugTelemetry) {
    instance.conversationDebugTelemetry = conversationDebugTelemetry;
  }

  public static void injectBatteryLevelReader(AudioRecordingForegroundService instance,
      BatteryLevelReader batteryLevelReader) {
    instance.batteryLevelReader = batteryLevelReader;
  }

  public static void injectStorageLocationProvider(AudioRecordingForegroundService instance,
      StorageLocationProvider storageLocationProvider) {
    // Writes the StorageLocationProvider object itself, not a javax Provider, even though the name
    // ends in Provider.
    instance.storageLocationProvider = storageLocationProvider;
  }

  public static void injectEnforceStorageQuota(AudioRecordingForegroundService instance,
      EnforceStorageQuotaUseCase enforceStorageQuota) {
    // The target field is named enforceStorageQuota. If that service field is renamed, this
    // assignment must change with it.
    instance.enforceStorageQuota = enforceStorageQuota;
  }

  public static void injectApplicationScope(AudioRecordingForegroundService instance,
      CoroutineScope applicationScope) {
    // The service keeps a reference to the scope that was passed in. This method does not take
    // part in that scope's lifetime.
    instance.applicationScope = applicationScope;
  }

  public static void injectSessionOwnership(AudioRecordingForegroundService instance,
      RecordingSessionOwnership sessionOwnership) {
    // Stores the RecordingSessionOwnership as given, with the same direct field access as the
    // other inject methods.
    instance.sessionOwnership = sessionOwnership;
  }
}
